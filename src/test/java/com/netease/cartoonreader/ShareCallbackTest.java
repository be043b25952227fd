/*
 * Drives the share and sign-in entry activities under Robolectric, building each one from a bare
 * intent that carries no SDK payload. The Yixin entry must finish at once, while the game entry
 * must stay open. The WeChat entry reports a response by a toast or through callbacks added with
 * its static addCallback, and then finishes. The sign-in test removes its callback in finally, so
 * the callback cannot reach later tests that use the same class.
 */
package com.netease.cartoonreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.netease.cartoonreader.glapi.GLEntryActivity;
import com.netease.cartoonreader.wxapi.WXEntryActivity;
import com.netease.cartoonreader.yxapi.YXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareCallbackTest {

    @Test
    public void yixinCallbackClosesWhenYixinSentNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YXEntryActivity.class);
        // setup() runs create, start and resume, and the intent carries nothing from Yixin, so the
        // activity is expected to have finished by the end of that lifecycle.
        YXEntryActivity activity = Robolectric.buildActivity(YXEntryActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatShareAnswerIsToldAndClosesTheCallback() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        // Only errCode is set on the response, and the toast shown for the cancelled share is read
        // back through ShadowToast.
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(cancelled);

        assertEquals("share tip cancel", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatSignInHandsTheCodeOnOrFails() {
        // Calls are recorded in the order they arrive, so the final string shows both the order
        // and that each response produced exactly one call.
        final StringBuilder seen = new StringBuilder();
        WXEntryActivity.AuthCallback callback = new WXEntryActivity.AuthCallback() {
            @Override
            public void onAuthSuccess(String code) {
                seen.append("code:").append(code);
            }

            @Override
            public void onAuthFail() {
                seen.append("fail;");
            }
        };
        WXEntryActivity.addCallback(callback);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
            SendAuth.Resp denied = new SendAuth.Resp();
            denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
            // Each response gets a freshly built activity, because onResp closes the activity that
            // receives it, as the share test shows.
            Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().onResp(denied);
            SendAuth.Resp granted = new SendAuth.Resp();
            // The granted response leaves errCode at 0, which is ERR_OK, and carries code c1,
            // which must reach onAuthSuccess; the denied one must reach onAuthFail.
            granted.code = "c1";
            Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().onResp(granted);
        } finally {
            WXEntryActivity.removeCallback(callback);
        }
        // "fail;" comes first because the denied response was sent before the granted one.
        assertEquals("fail;code:c1", seen.toString());
    }

    @Test
    public void gameShareCallbackOpensAndWaitsForItsAnswer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GLEntryActivity.class);
        GLEntryActivity activity = Robolectric.buildActivity(GLEntryActivity.class, intent).setup().get();
        // Unlike the Yixin entry, this one must still be open after setup, because it waits for
        // its answer.
        assertFalse(activity.isFinishing());
    }
}
