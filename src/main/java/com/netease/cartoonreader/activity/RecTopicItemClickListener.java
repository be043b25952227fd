/*
 * Opens the topic detail for a tapped row of the recommended topics list, taking the topic id from
 * the row's item.
 */
package com.netease.cartoonreader.activity;

import android.view.View;
import android.widget.AdapterView;

import com.netease.cartoonreader.transaction.data.TopicInfo;

/** A tap on a recommended topic opens it. */
class RecTopicItemClickListener implements AdapterView.OnItemClickListener {
    private final RecTopicListActivity activity;

    RecTopicItemClickListener(RecTopicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Any item that is not a TopicInfo, including null, is ignored, so a tap on it does
        // nothing.
        if (item instanceof TopicInfo) {
            // The numeric tid is converted to text because start takes the topic id as a String.
            TopicDetailActivity.start(activity, String.valueOf(((TopicInfo) item).tid));
        }
    }
}
