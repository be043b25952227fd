/*
 * Topic list holder with no behaviour of its own: bind passes all four arguments unchanged to the
 * superclass.
 */
package com.netease.cartoonreader.view.topic;

import android.view.View;

import com.netease.cartoonreader.transaction.data.TopicInfo;

public class TopicInfoHolder extends TopicListHolder {

    public TopicInfoHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(TopicInfo topic, int position, boolean refresh, boolean need) {
        super.bind(topic, position, refresh, need);
    }
}
