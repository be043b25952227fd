package com.netease.cartoonreader.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.BaseListAdapter;
import app.core.EventBus;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.TopicJoinMeta;
import com.netease.cartoonreader.transaction.data.TopicMeta;
import com.netease.cartoonreader.util.AppUtils;
import com.valtazo.util.LoadMoreEvent;

import java.util.List;

/**
 * The comments on one reply of a topic: who, what and when. While there is a next page, a last row
 * asks for it (LoadMoreEvent 3) as it shows.
 */
public class TopicReplyAdapter extends BaseListAdapter<TopicJoinMeta> {

    private String nextCursor;

    public TopicReplyAdapter(Context context, List<TopicJoinMeta> items) {
        super(context, items);
    }

    public void setNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        return count > 0 && !TextUtils.isEmpty(nextCursor) ? count + 1 : count;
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
            EventBus.getInstance().post(new LoadMoreEvent(3));
            return convertView != null ? convertView : inflater.inflate(R.layout.ib, parent, false);
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_topic_reply_comment, parent, false);
        }
        TopicJoinMeta comment = items.get(position);
        ((TextView) convertView.findViewById(R.id.user_name)).setText(comment.nickname);
        ((TextView) convertView.findViewById(R.id.reply_text)).setText(textOf(comment.contents));
        ((TextView) convertView.findViewById(R.id.topic_time)).setText(comment.time > 0 ? AppUtils.formatTime(comment.time) : "");
        return convertView;
    }

    private static String textOf(TopicMeta[] contents) {
        if (contents != null) {
            for (TopicMeta meta : contents) {
                if ("text".equals(meta.type)) {
                    return meta.content;
                }
            }
        }
        return "";
    }
}
