/*
 * Keeps one wrapper each around the WeChat and Yixin SDK objects. Each is built lazily by a
 * synchronized getter from the app context and its app id. The wrapper's send methods pass a
 * request to the SDK only after the SDK's own check returns true.
 */
package com.netease.cartoonreader.thirdaccount;

import com.netease.app.AppContext;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.k;
import com.tencent.mm.sdk.openapi.n;

import im.yixin.sdk.api.e_2;

/** The WeChat and Yixin apps, as the shares and sign-ins reach them; a request goes out only when the app is installed. */
public final class ThirdPartyAppHelper {
    /**
     * These ids are read only once, when the matching getter first builds its SDK object.
     */
    static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    static final String YIXIN_APP_ID = "YIXIN_APP_ID";

    private static WeixinApi weixinApi;
    private static YixinApi yixinApi;

    private ThirdPartyAppHelper() {
    }

    /**
     * The synchronized null check builds the object at most once per process, and the first call
     * needs AppContext to be ready.
     */
    public static synchronized WeixinApi getWeixinApi() {
        if (weixinApi == null) {
            weixinApi = new WeixinApi(WXAPIFactory.createWXAPI(AppContext.getContext(), WEIXIN_APP_ID));
        }
        return weixinApi;
    }

    public static synchronized YixinApi getYixinApi() {
        if (yixinApi == null) {
            yixinApi = new YixinApi(im.yixin.sdk.api.k.a(AppContext.getContext(), YIXIN_APP_ID));
        }
        return yixinApi;
    }

    public static final class WeixinApi {
        private final IWXAPI api;

        WeixinApi(IWXAPI api) {
            this.api = api;
        }

        public boolean sendAuthRequest(k request) {
            // Because && short-circuits, sendReq is never called when WeChat is not installed. So
            // false means either it is not installed or sendReq refused the request.
            return api.isWXAppInstalled() && api.sendReq(request);
        }

        public boolean sendMessage(n request) {
            return api.isWXAppInstalled() && api.sendReq(request);
        }
    }

    public static final class YixinApi {
        private final e_2 api;

        YixinApi(e_2 api) {
            this.api = api;
        }

        public boolean sendYixinMessage(im.yixin.sdk.api.k request) {
            // This is the same short-circuit: api.a(request) runs only when api.a() returns true,
            // otherwise the result is false.
            return api.a() && api.a(request);
        }
    }
}
