package com.netease.cartoonreader.view.topic;

import android.view.View;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.TopicInfo;

/**
 * A topic row of the topic home: its title, its author and its reply count. Rows with pictures
 * add them in their subclasses.
 */
public class TopicListHolder {
    protected final View itemView;
    private final TextView titleView;
    private final TextView nameView;
    private final TextView countView;

    public TopicListHolder(View itemView) {
        this.itemView = itemView;
        titleView = (TextView) itemView.findViewById(R.id.topic_title);
        nameView = (TextView) itemView.findViewById(R.id.topic_nickname);
        countView = (TextView) itemView.findViewById(R.id.topic_reply_count);
    }

    public void bind(TopicInfo topic, int position, boolean refresh, boolean need) {
        titleView.setText(topic.title);
        nameView.setText(topic.nickname);
        countView.setText(String.valueOf(topic.tcCount));
    }
}
