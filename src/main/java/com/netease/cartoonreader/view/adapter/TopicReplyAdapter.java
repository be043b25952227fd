/*
 * Pages by cursor: the caller sets the next cursor after each load, and a non-empty cursor keeps
 * the loading row. Each comment row shows the nickname, the first text part of its contents, and
 * the time.
 */
package com.netease.cartoonreader.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.TopicJoinMeta;
import com.netease.cartoonreader.transaction.data.TopicMeta;
import com.netease.cartoonreader.util.AppUtils;

import java.util.List;

/**
 * The comments on one reply of a topic: who, what and when. While there is a next page, a last row
 * asks for it (LoadMoreEvent 3) as it shows.
 */
public class TopicReplyAdapter extends PagedListAdapter<TopicJoinMeta> {

    /**
     * Null or empty means the last page has loaded.
     */
    private String nextCursor;

    public TopicReplyAdapter(Context context, List<TopicJoinMeta> items) {
        super(context, items, 3);
    }

    public void setNextCursor(String nextCursor) {
        // Does not refresh the list; the loading row appears or goes at the next notify.
        this.nextCursor = nextCursor;
    }

    @Override
    protected boolean hasNextPage() {
        return !TextUtils.isEmpty(nextCursor);
    }

    @Override
    protected View getItemView(TopicJoinMeta comment, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_topic_reply_comment, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.user_name)).setText(comment.nickname);
        ((TextView) convertView.findViewById(R.id.reply_text)).setText(textOf(comment.contents));
        ((TextView) convertView.findViewById(R.id.topic_time)).setText(comment.time > 0 ? AppUtils.formatTime(comment.time) : "");
        // A time of 0 or below leaves the time blank.
        return convertView;
    }

    private static String textOf(TopicMeta[] contents) {
        if (contents != null) {
            // Only the first part whose type is "text" is shown, and other kinds are skipped; with
            // no such part, or null contents, the comment is blank.
            for (TopicMeta meta : contents) {
                if ("text".equals(meta.type)) {
                    return meta.content;
                }
            }
        }
        return "";
    }
}
