/*
 * Push-notification entry point that reads a PushContent extra, reports the click when a
 * UnityPushMsg extra is present, starts the target screen and finishes at once. When the content's
 * u field is empty, LinkRouter builds the intent from the whole PushContent; otherwise
 * ComicNavigator builds it from u plus t and id joined by "#".
 */
package com.netease.cartoonreader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.core.ComicNavigator;
import app.core.LinkRouter;

import com.bilibili.base.AppContextHolder;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.transaction.data.PushContent;
import com.netease.push.core.UnityPush;
import com.netease.push.core.entity.UnityPushMsg;

/**
 * 只负责跳转
 */
public class NotifyEntryActivity extends BaseActivity {

    public static final String EXTRA_PUSH_CONTENT = "pushContent";
    public static final String EXTRA_UNITY_PUSH_MSG = "unityPushMsg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushContent pushContent = (PushContent) getIntent().getSerializableExtra(EXTRA_PUSH_CONTENT);
        // Without push content there is nothing to open, so the activity closes without tracking
        // or routing.
        if (pushContent == null) {
            finish();
            return;
        }
        UnityPushMsg unityPushMsg = (UnityPushMsg) getIntent().getSerializableExtra(EXTRA_UNITY_PUSH_MSG);
        if (unityPushMsg != null) {
            UnityPush.trackMsgClicked(AppContextHolder.getContext(), unityPushMsg);
            com.netease.push.core.tracker.PushTracker.onMessageClicked(unityPushMsg);
        }
        Intent intent;
        if (TextUtils.isEmpty(pushContent.u)) {
            intent = LinkRouter.createIntent(this, pushContent);
        } else {
            // For t "a" and id "7", the third argument is "a#7".
            intent = ComicNavigator.buildIntent(this, pushContent.u, pushContent.t + "#" + pushContent.id);
        }
        startActivity(intent);
        finish();
    }
}
