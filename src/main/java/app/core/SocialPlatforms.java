package app.core;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The share and sign-in apps the screens reach: the WeChat API, made once for the app.
 */
public final class SocialPlatforms {

    static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

    private static IWXAPI wxApi;

    private SocialPlatforms() {
    }

    public static synchronized IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(AppContext.getContext(), WEIXIN_APP_ID, true);
            wxApi.registerApp(WEIXIN_APP_ID);
        }
        return wxApi;
    }
}
