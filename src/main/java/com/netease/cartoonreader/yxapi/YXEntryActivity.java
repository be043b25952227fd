/*
 * Receives Yx share callbacks. It subclasses c_2 and supplies the object from k.a, built with the
 * same ID string AppRegister returns. Responses of type 1 become a ShareResultEvent and a toast,
 * and the activity finishes after any response.
 */
package com.netease.cartoonreader.yxapi;

import androidx.annotation.NonNull;

import com.app.event.EventDispatcher;
import com.app.event.ShareResultEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.util.ToastUtil;

import im.yixin.sdk.api.a_2;
import im.yixin.sdk.api.b_2;
import im.yixin.sdk.api.c_2;
import im.yixin.sdk.api.e_2;
import im.yixin.sdk.api.g;
import im.yixin.sdk.api.h;
import im.yixin.sdk.api.k;

/**
 * 用于接收Yx分享回调之后的Activity
 */
public class YXEntryActivity extends c_2 {

    private static final String TAG = "YXEntryActivity";

    @Override
    protected e_2 a() {
        return k.a(this,  "YIXIN_APP_ID");
    }

    @Override
    public void a(@NonNull a_2 request) {
        // Only requests of type 1 show their title in a toast.
        if (request.a() == 1) {
            ToastUtil.show(this, ((h.a_2) request).e.title);
        }
    }

    @Override
    public void a(@NonNull b_2 response) {
        // Type 2 responses are read but nothing is done with them; other types go straight to
        // finish.
        switch (response.a()) {
            case 1:
                int errcode = ((h.b_2) response).a;
                // 0 posts a true ShareResultEvent. -2 and any other code post false, differing
                // only in the toast shown.
                switch (errcode) {
                    case 0: //ok
                        EventDispatcher.getDefault().post(new ShareResultEvent(true));
                        ToastUtil.show(this, R.string.share_tip_ok);
                        break;
                    case -2: //cancel
                        EventDispatcher.getDefault().post(new ShareResultEvent(false));
                        ToastUtil.show(this, R.string.share_tip_cancel);
                        break;
                    default: //unknow
                        EventDispatcher.getDefault().post(new ShareResultEvent(false));
                        ToastUtil.show(this, R.string.share_tip_fail);
                        break;
                }
                break;
            case 2:
                g.b_2 is = (g.b_2) response;
                switch (is.a) {
                    default:
                        break;
                }
            default:
                break;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
