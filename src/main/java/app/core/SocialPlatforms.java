package app.core;

import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.c_2;

/**
 * The share and sign-in apps the screens reach: the WeChat API and the QQ sign-in, made once for the app,
 * and whether an app (QQ, Weibo) is installed on the device.
 */
public final class SocialPlatforms {

    static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private static IWXAPI wxApi;
    private static IQQLoginHelper qqLoginHelper;

    private SocialPlatforms() {
    }

    public static synchronized IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(AppContext.getContext(), WEIXIN_APP_ID, true);
            wxApi.registerApp(WEIXIN_APP_ID);
        }
        return wxApi;
    }

    public static synchronized IQQLoginHelper getQQLoginHelper() {
        if (qqLoginHelper == null) {
            qqLoginHelper = new c_2();
        }
        return qqLoginHelper;
    }

    /** Whether the QQ app is installed. */
    public static boolean isAppInstalled() {
        return isAppInstalled(QQ_PACKAGE);
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            AppContext.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isQqInstalled() {
        return isAppInstalled(QQ_PACKAGE);
    }

    public static boolean isWeiboInstalled() {
        return isAppInstalled(AppConfig2.WEIBO_PACKAGE);
    }

    /** The Weibo share handler of a sharing screen. */
    public static com.sina.weibo.sdk.share.WbShareHandler createShareHandler(android.app.Activity activity) {
        return new com.sina.weibo.sdk.share.WbShareHandler(activity);
    }

    private static QqPayApi qqPayApi;

    /** The QQ wallet's pay API, made once for the app. */
    public static synchronized QqPayApi getQqPayApi() {
        if (qqPayApi == null) {
            qqPayApi = new QqPayApi();
        }
        return qqPayApi;
    }

    /** The QQ entry that shares to QQ and QZone. */
    public static synchronized c_2 getQqShareApi() {
        return (c_2) getQQLoginHelper();
    }

    /** Forgets the sign-in apps of the account that logged out; the next account makes them anew. */
    public static synchronized void clearAccount() {
        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi = null;
        }
        qqLoginHelper = null;
    }
}
