/*
 * Receives GL share results: the incoming intent is passed to the GLShareHelper API with this
 * activity as handler. onResp shows a toast chosen by the error code and finishes.
 */
package com.netease.cartoonreader.glapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.thirdaccount.GLShareHelper;
import com.netease.cartoonreader.util.ToastUtil;
import com.netease.godlikeshare.BaseReq;
import com.netease.godlikeshare.BaseResp;
import com.netease.godlikeshare.IGLAPIEventHandler;
import com.netease.log.Logger;

/**
 * 用于接收GL分享回调之后的Activity
 */
public class GLEntryActivity extends BaseActivity implements IGLAPIEventHandler {
    private static final String TAG = GLEntryActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // If handling throws, the activity closes at once.
            GLShareHelper.getApi(this).handleIntent(getIntent(), this);
        } catch (Exception e) {
            Logger.info(TAG, "gl share fail onCreate");
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try {
            // The new intent is stored first, so later getIntent calls return it rather than the
            // launching one.
            setIntent(intent);
            GLShareHelper.getApi(this).handleIntent(intent, this);
        } catch (Exception e) {
            Logger.info(TAG, "gl share fail onNewIntent");
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(@NonNull BaseResp resp) {
        Logger.info(TAG,String.valueOf(resp.errorCode));
        // 0 means success, -2 means cancel, and any other code is shown as a failure.
        switch (resp.errorCode) {
            case 0:
                ToastUtil.show(this, R.string.share_tip_ok);
                break;
            case -2:
                ToastUtil.show(this, R.string.share_tip_cancel);
                break;
            default:
                ToastUtil.show(this, R.string.share_tip_fail);
                break;
        }
        // Finishes whatever the result, so the activity never stays on screen.
        finish();
    }
}
