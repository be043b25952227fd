package com.netease.cartoonreader.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.BaseListAdapter;
import app.core.EventBus;
import app.core.ImageLoader2;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.SendUserInfo;
import com.netease.cartoonreader.util.AppUtils;
import com.valtazo.util.LoadMoreEvent;

import java.util.List;

/**
 * Who took a gifted chapter, and when. While there are more, a last row asks for them
 * (LoadMoreEvent 6) as it shows.
 */
public class SendReceiverAdapter extends BaseListAdapter<SendUserInfo> {

    private boolean hasMore;

    public SendReceiverAdapter(Context context, List<SendUserInfo> users) {
        super(context, users);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        return count > 0 && hasMore ? count + 1 : count;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < super.getCount() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            EventBus.getInstance().post(new LoadMoreEvent(6));
            return convertView != null ? convertView : inflater.inflate(R.layout.ib, parent, false);
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_voted_user, parent, false);
        }
        SendUserInfo user = items.get(position);
        ImageLoader2.loadImage((ImageView) convertView.findViewById(R.id.user_profile), user.avatar, R.drawable.me_pic_head_none);
        ((TextView) convertView.findViewById(R.id.user_name)).setText(user.nickname);
        ((TextView) convertView.findViewById(R.id.time)).setText(user.getTime > 0 ? AppUtils.formatTime(user.getTime) : "");
        return convertView;
    }
}
