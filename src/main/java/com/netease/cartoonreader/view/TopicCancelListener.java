/*
 * When the topic publish dialog is cancelled, cancels its publish task if one has an id, shows a
 * cancellation toast and logs an analytics event.
 */
package com.netease.cartoonreader.view;

import android.content.DialogInterface;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.dialog.AnalyticsHelper;
import com.netease.cartoonreader.dialog.ToastHelper;
import com.netease.cartoonreader.model.TaskManager;

class TopicCancelListener implements DialogInterface.OnCancelListener{
    
    final TopicEditText editText;
    
    TopicCancelListener(TopicEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only a positive publishId reaches the task manager. Otherwise, only the toast and the
        // event follow.
        if (editText.publishId > 0) {
        	TaskManager.getInstance().cancelPublish(editText.publishId);
        }
        ToastHelper.showToast(editText.getContext(), R.string.toast_topic_publish_cancel);
        AnalyticsHelper.trackEvent("topic_new_post_cancel", "topic_new", "post_cancel", "");
    }
    
}
