/*
 * Each bind sets a topic's texts and its praise button. The button is selected when the server
 * flag or a locally saved tid marks the topic as recommended. A tap on an unselected button
 * selects it at once, asks SettingsManager to recommend the topic, and posts the button's window
 * position; the count shown is not changed here.
 */
package com.netease.cartoonreader.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.BaseListAdapter;
import app.core.EventBus;
import app.core.SettingsManager;

import com.app.event.PraiseEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.prefs.AppPrefs;
import com.netease.cartoonreader.transaction.data.TopicInfo;

import java.util.List;

/**
 * The recommended topics: title, author, replies and recommendations. A tap on a topic's praise
 * recommends it once and tells the screen where, for its +1 (PraiseEvent 2).
 */
public class TopicListAdapter extends BaseListAdapter<TopicInfo> {

    public TopicListAdapter(Context context, List<TopicInfo> topics) {
        super(context, topics);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_rec_topic, parent, false);
        }
        final TopicInfo topic = items.get(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(topic.title);
        ((TextView) convertView.findViewById(R.id.user_name)).setText(topic.nickname);
        ((TextView) convertView.findViewById(R.id.comment_count)).setText(String.valueOf(topic.tcCount));
        TextView praise = convertView.findViewById(R.id.p_num);
        praise.setText(String.valueOf(topic.trCount));
        // Either recommended == 1 from the data or a local record of the tid counts as already
        // praised.
        praise.setSelected(topic.recommended == 1 || AppPrefs.isTopicPraised(String.valueOf(topic.tid)));
        // Each bind sets a new listener bound to this row's topic, replacing the one a recycled
        // row had.
        praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    // A selected button has already recommended, so a second tap sends nothing.
                    return;
                }
                // Selected before the request, so a quick second tap is stopped by the check
                // above.
                v.setSelected(true);
                SettingsManager.getInstance().recommendTopic(String.valueOf(topic.tid));
                int[] location = new int[2];
                // The button's top-left corner in window coordinates, sent with the event.
                v.getLocationInWindow(location);
                EventBus.getInstance().post(new PraiseEvent(2, topic.tid, location[0], location[1]));
            }
        });
        return convertView;
    }
}
