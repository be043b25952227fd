/*
 * One-shot WeChat sign-in callback that removes itself from WXEntryActivity's list on either
 * outcome. On success it hands the received code to ScoreManager to request a token.
 */
package com.netease.cartoonreader.wxapi;

import app.core.ScoreManager;
import com.netease.log.Logger;

final class WXAuthCallback implements WXAuthListener {
    @Override
    public void onCodeReceived(String code) {
        WXEntryActivity.removeCallback(this);
        Logger.log(WXAuthRequester.TAG, "wx get code success");
        ScoreManager.getInstance().requestWeixinToken("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET", code);
    }

    @Override
    public void onFailed() {
        WXEntryActivity.removeCallback(this);
    }
}
