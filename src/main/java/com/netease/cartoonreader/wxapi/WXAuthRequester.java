/*
 * Starts WeChat sign-in by first registering a new WXAuthCallback with WXEntryActivity, so the
 * reply has somewhere to go. It then sends an auth request through the shared WeChat API.
 */
package com.netease.cartoonreader.wxapi;

import android.content.Context;

import com.netease.cartoonreader.thirdaccount.ThirdPartyAppHelper;
import com.tencent.mm.sdk.openapi.k;

public class WXAuthRequester {

    static final String TAG = WXAuthRequester.class.getSimpleName();
    
    public static void requestAuth(Context context) {
        WXEntryActivity.addCallback(new WXAuthCallback());
        k req = new k();
		req.b = "snsapi_userinfo"; // 应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
		req.c = "wechat_sdk_demo_test"; // 用于保持请求和回调的状态
		ThirdPartyAppHelper.getWeixinApi().sendAuthRequest(req);
    }
}
