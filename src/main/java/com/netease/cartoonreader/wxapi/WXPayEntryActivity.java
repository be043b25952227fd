package com.netease.cartoonreader.wxapi;

import app.core.BaseActivity2;
import app.core.EventBus;
import app.core.SocialPlatforms;

import android.content.Intent;
import android.os.Bundle;

import com.valtazo.util.WXPayResultEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The screen WeChat hands a payment's answer to; the pay screens hear it as a WXPayResultEvent:
 * 1 paid, 2 failed, 3 cancelled.
 */
public class WXPayEntryActivity extends BaseActivity2 implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WeChat SDK's handleIntent reads the intent and calls back onResp or onReq on this
        // handler.
        SocialPlatforms.getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent when the instance is reused.
        setIntent(intent);
        SocialPlatforms.getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                EventBus.getInstance().post(new WXPayResultEvent(1));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                EventBus.getInstance().post(new WXPayResultEvent(3));
                break;
            // Any code other than success or user cancel is reported as a failure, code 2.
            default:
                EventBus.getInstance().post(new WXPayResultEvent(2));
                break;
        }
        // Every response closes this screen once its event is posted.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {}
}
