/*
 * Feeds PagedListAdapter with receiver rows and a hasMore flag that the caller sets. The rows
 * reuse the voted-user layout and fill only the avatar, name and time.
 */
package com.netease.cartoonreader.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.ImageLoader2;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.SendUserInfo;
import com.netease.cartoonreader.util.AppUtils;

import java.util.List;

/** Who took a gifted chapter, and when; while there are more, a last row asks for them (LoadMoreEvent 6). */
public class SendReceiverAdapter extends PagedListAdapter<SendUserInfo> {

    /**
     * False until setHasMore, so no loading row shows at first.
     */
    private boolean hasMore;

    public SendReceiverAdapter(Context context, List<SendUserInfo> users) {
        super(context, users, 6);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // A refresh makes getCount add or drop the loading row.
        notifyDataSetChanged();
    }

    @Override
    protected boolean hasNextPage() {
        return hasMore;
    }

    @Override
    protected View getItemView(SendUserInfo user, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_voted_user, parent, false);
        }
        // The avatar is loaded through ImageLoader2 with a default head drawable; a getTime of 0
        // or below leaves the time blank.
        ImageLoader2.loadImage((ImageView) convertView.findViewById(R.id.user_profile), user.avatar, R.drawable.me_pic_head_none);
        ((TextView) convertView.findViewById(R.id.user_name)).setText(user.nickname);
        ((TextView) convertView.findViewById(R.id.time)).setText(user.getTime > 0 ? AppUtils.formatTime(user.getTime) : "");
        return convertView;
    }
}
