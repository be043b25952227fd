/*
 * Receives results coming back from WeChat: each incoming intent is handed to the WeChat API,
 * which calls onResp or onReq on this activity. Login responses go to every AuthCallback in the
 * static set kept by addCallback and removeCallback. Share responses are posted on the event bus
 * as a WapShareEvent and shown as a toast. The activity finishes after any response, so it lives
 * for only one round trip.
 */
package com.netease.cartoonreader.wxapi;

import app.core.BaseActivity2;
import app.core.EventBus;
import app.core.Keep;
import app.core.Logger2;
import app.core.SocialPlatforms;
import app.core.StringDecoder;
import app.core.ToastUtil;

import android.content.Intent;
import android.os.Bundle;

import com.valtazo.util.WapShareEvent;
import com.netease.cartoonreader.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashSet;

public class WXEntryActivity extends BaseActivity2 implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    /**
     * Listener for login results; onAuthSuccess receives the code carried by the response, while
     * onAuthFail gets no details.
     */
    public interface AuthCallback {
        public void onAuthSuccess(String code);

        public void onAuthFail();
    }

    /**
     * Static, so callbacks added before this activity is launched are still notified; adding the
     * same instance twice keeps one entry, and an entry stays until removeCallback.
     */
    @Keep
    private static HashSet<AuthCallback> callbacks = new HashSet<AuthCallback>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If handing the intent over throws, an error is logged and the activity closes instead of
        // waiting for a response.
        try {
            SocialPlatforms.getWxApi().handleIntent(getIntent(), this);
        } catch (Exception e) {
            Logger2.error(TAG, StringDecoder.decode(new byte[]{}));
            finish();
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        try {
            // setIntent runs first so later getIntent calls return this intent rather than the one
            // that created the activity.
            setIntent(intent);
            SocialPlatforms.getWxApi().handleIntent(intent, this);
        } catch (Exception e) {
            Logger2.error(TAG, StringDecoder.decode(new byte[]{}));
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any nonzero errCode counts as failure, so each callback gets exactly one of its two
        // calls per login response.
        if (resp instanceof SendAuth.Resp) {
            if(resp.errCode != 0) {
                for(AuthCallback callback : callbacks) {
                    callback.onAuthFail();
                }
            }else{
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                for(AuthCallback callback : callbacks) {
                    callback.onAuthSuccess(authResp.code);
                }
            }
        } else if (resp instanceof SendMessageToWX.Resp) {
            // 分享结果回调
            switch (resp.errCode){
                // Only ERR_OK posts a successful share event; common errors, user cancel and any
                // other code all post false and differ only in the toast text.
                case BaseResp.ErrCode.ERR_COMM:
                    EventBus.getInstance().post(new WapShareEvent(false));
                    ToastUtil.showResourceToast(this, R.string.share_tip_fail);
                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    EventBus.getInstance().post(new WapShareEvent(false));
                    ToastUtil.showResourceToast(this, R.string.share_tip_cancel);
                    break;

                case BaseResp.ErrCode.ERR_OK:
                    EventBus.getInstance().post(new WapShareEvent(true));
                    ToastUtil.showResourceToast(this, R.string.share_tip_ok);
                    break;

                default:
                    EventBus.getInstance().post(new WapShareEvent(false));
                    ToastUtil.showResourceToast(this, R.string.share_tip_fail);
                    break;
            }
        }

        // Reached for every response type, including ones that match neither branch.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SocialPlatforms.getWxApi().unregisterApp();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReq(BaseReq baseReq) {}

    public static void addCallback(AuthCallback callback) {
        callbacks.add(callback);
    }

    public static void removeCallback(AuthCallback callback) {
        callbacks.remove(callback);
    }
}
