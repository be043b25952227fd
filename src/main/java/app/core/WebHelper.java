/*
 * Builds the query parameters and JavaScript calls that pass client, device and login data to web
 * pages. It also configures WebViews and routes URLs either to in-app handlers or to a web
 * activity. The append methods share one pattern: pick '?' or '&' with getQuerySeparator, then add
 * _C from getClientInfo, optionally _CL from encodeUserParam and _CR from encodeTriple. Each value
 * is URL-encoded as UTF-8. encodeUserParam depends on encodeCredentials, which formats the account
 * fields and encrypts them with the user's ticket.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.netease.cartoonreader.activity.ComicWapActivity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebHelper {

    public static final String CLIENT_PARAM = "_C";
    public static final String CLIENT_LOGIN_PARAM = "_CL";
    public static final String CLIENT_RESULT_PARAM = "_CR";

    public interface UrlType {
        int TYPE_0 = 0;
        int TYPE_1 = 1;
    }

    public interface LoginType {
        int TYPE_1 = 1;
        int TYPE_2 = 2;
        int TYPE_3 = 3;
        int TYPE_4 = 4;
    }

    public static String appendClientParams(@NotNull String url) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new StringBuilder(url)
                .append(getQuerySeparator(url)).append(CLIENT_PARAM).append("=").append(getClientInfo())
                .toString();
    }

    // '&' when the url already carries a query, '?' otherwise
    private static char getQuerySeparator(String url) {
        if (url.indexOf("?") != -1 && Uri.parse(url).getQuery() != null) {
            return '&';
        }
        return '?';
    }

    public static String appendLoginParams(@NotNull UserInfo userInfo, @NotNull String url, String sig) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // _CL always comes after _C, so it is joined with '&' whatever the first separator was.
        return new StringBuilder(url)
                .append(getQuerySeparator(url)).append(CLIENT_PARAM).append("=").append(getClientInfo())
                .append("&").append(CLIENT_LOGIN_PARAM).append("=").append(encodeUserParam(userInfo, sig))
                .toString();
    }

    public static String appendLoginParamsWithResult(@NotNull UserInfo userInfo, @NotNull String url, String sig,
                                            int loginType, int src, int urlType) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Adds _CR after the login parameters; for example, loginType 1, src 2 and urlType 0 give
        // _CR=1%2C2%2C0.
        return new StringBuilder(url)
                .append(getQuerySeparator(url)).append(CLIENT_PARAM).append("=").append(getClientInfo())
                .append("&").append(CLIENT_LOGIN_PARAM).append("=").append(encodeUserParam(userInfo, sig))
                .append("&").append(CLIENT_RESULT_PARAM).append("=").append(encodeTriple(loginType, src, urlType))
                .toString();

    }

    public static String getClientInfo() throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        // Joins the fixed fields, the device id and the app version with commas before encoding,
        // so the commas arrive as %2C.
        builder.append("1,1");
        builder.append(',').append(DeviceInfo3.getDeviceId(ActivityTracker.getTopActivity()));
        builder.append(',').append(getAppVersion());
        return URLEncoder.encode(builder.toString(), "UTF-8");
    }

    public static String encodeUserParam(@NotNull UserInfo userInfo, String mid) {
        StringBuilder builder = new StringBuilder();
        builder.append('0');
        // The sig argument goes second, between the leading 0 and the encrypted credentials.
        builder.append(',').append(mid);
        builder.append(',').append(encodeCredentials(userInfo));
        // URLEncoder.encode declares a checked exception; rethrow lets it escape unchanged even
        // though this method declares none.
        try {
            return URLEncoder.encode(builder.toString(), "UTF-8");
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public static String encodeTriple(int loginType, int src, int urlType) throws UnsupportedEncodingException {
        return URLEncoder.encode(
                new StringBuilder().append(loginType).append(",").
                        append(src).append(",").
                        append(urlType).toString(),
                "UTF-8"
        );
    }


    public static String getAppVersion() {
        // Example: version name "2.3" and version number 15 give "2.3.15".
        return DeviceInfo3.getAppVersion(ActivityTracker.getTopActivity())
                + "." + DeviceInfo3.getAppVersionNumber(ActivityTracker.getTopActivity());
    }

    public static String encodeCredentials(@NotNull UserInfo userInfo) {
        int type = userInfo.getAccountType();
        String pwd;
        // Account type 1 sends the title as-is. Type 8 URL-encodes the encoded title, falling back
        // to an empty string if encoding fails. Type 0 is reported as type 13, and any other type
        // sends the encoded title.
        switch (type) {
            case 1:
                pwd = userInfo.getTitle();
                break;
            case 8:
                try {
                    pwd = URLEncoder.encode(userInfo.getEncodedTitle(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Logger5.e("waputil", "HUAWEI URLEncoder Exception:" + e.getMessage());
                    pwd = "";
                }
                break;
            case 0:
                type = 13;
                pwd = userInfo.getEncodedTitle();
                break;
            default:
                pwd = userInfo.getEncodedTitle();
                break;
        }

        // The formatted type/username/password string is passed to CryptoHelper.encrypt together
        // with the user's ticket.
        return CryptoHelper.encrypt(
                String.format("type=%d&username=%s&password=%s", type, userInfo.getUsername(), pwd),
                userInfo.getTicket());
    }

    public static void configureWebView(@Nullable WebView webView) {
        if (webView == null) {
            return;
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        //configure webView param
        WebSettings settings = webView.getSettings();
        appendUserAgent(settings);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        // A failure to enable JavaScript is swallowed, so the remaining settings are still
        // applied.
        try{
            settings.setJavaScriptEnabled(true);
        } catch (Exception e) {
        }
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLightTouchEnabled(true);
        settings.setSavePassword(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);//初始时缩小画面
        settings.setSaveFormData(false);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        //remove some unsafe interfaces
        removeUnsafeInterfaces(webView);
        // setMixedContentMode exists only from Lollipop onward, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    private static void removeUnsafeInterfaces(@NotNull WebView webView) {
        // The method is looked up by reflection. Any failure, including a missing method, is
        // ignored, and it also skips the removals after the failing call.
        try {
            Method removeMethod = webView.getClass().getMethod("removeJavascriptInterface", String.class);
            removeMethod.invoke(webView, "searchBoxJavaBridge_");
            removeMethod.invoke(webView, "accessibility");
            removeMethod.invoke(webView, "accessibilityTraversal");
        } catch (Exception e) {
            //just ignore
        }

    }

    private static void appendUserAgent(@NotNull WebSettings settings) {
        try {
            Context context = AppContext.getContext();
            String original = settings.getUserAgentString();
            String version = DeviceInfo3.getAppVersion(context);
            int subversion = DeviceInfo3.getAppVersionNumber(context);
            String netType = DeviceInfo3.getNetworkType(context);
            String mid = DeviceInfo3.getDeviceId(context);
            // Appends the app version, network type and device id tokens to the existing agent;
            // any exception leaves the agent unchanged.
            String userAgent = original + " ComicReader/" + version + "." + subversion + " NetType/" + netType + " NEJSBridge/6 Mid/" + mid;
            settings.setUserAgentString(userAgent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // checks whether the host part of the url ends with one of the trusted domains
    public static boolean isTrustedUrl(@NotNull String url) {
        // URLUtil.isNetworkUrl accepts only http and https URLs, so anything else is rejected
        // before the host is parsed.
        if (URLUtil.isNetworkUrl(url)) {
            String host = Uri.parse(url).getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            // The non-short-circuit | evaluates all three checks; the result is the same as with
            // ||.
            return (isHostInDomain(host, "portal.example") | isHostInDomain(host, "vendor.example") | isHostInDomain(host, "partner.example"));
        }
        return false;
    }

    private static boolean isHostInDomain(String host, String domain) {
        // Matches the domain itself or any subdomain. For domain "d.example", "a.d.example"
        // matches but "xd.example" does not, because of the leading dot.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    public static void notifyLoginSuccess(@Nullable WebView webView, @Nullable UserInfo userInfo,
                                          String sig) {
        // Does nothing unless both the view and the user are present.
        if (null != webView && null != userInfo) {
            try {
                String clientInfo = getClientInfo();
                String webSig = encodeUserParam(userInfo, sig);
                // Both arguments are URL-encoded, so URLEncoder turns any single quote into %27
                // and the quoted JavaScript arguments stay intact.
                String script = String.format("javascript:notify_app_login_success_new('%1$s','%2$s')", webSig, clientInfo);
                ScriptRunner.runScript(webView, script);
            } catch (UnsupportedEncodingException e) {
                // An encoding failure is only printed, and no script runs.
                e.printStackTrace();
            }
        }
    }

    public static void notifyLoginCancel(WebView webView) {
        String script = "javascript:notify_app_login_cancel()";
        ScriptRunner.runScript(webView, script);
    }

    public static void openUrl(Context context, @Nullable String url) {
        if (null == url) {
            return;
        }
        // Dispatch order: the app-scheme prefix goes straight to UriRouter, then an actionUrl
        // query parameter is tried, and otherwise the url opens in ComicWapActivity with a scheme
        // added when it has none.
        if (url.startsWith("comicapp://manhua.portal.example/v1?")) {
            UriRouter.dispatch(context, url);
        } else {
            String actionUrl = extractActionUrl(url);
            if (!TextUtils.isEmpty(actionUrl)) {
                UriRouter.dispatch(context, actionUrl);
            } else {
                // An empty url reaches this point and opens nothing.
                if (!TextUtils.isEmpty(url)) {
                    ComicWapActivity.startUrl(context, ensureHttpScheme(url));
                }
            }
        }
    }

    private static String extractActionUrl(String url) {
        // A '?' at position 0, or no '?' at all, gives null; parse failures also give null.
        int index = url.indexOf("?");
        if (index > 0) {
            try {
                String query = url.substring(index + 1);
                return (String) CommonUtils.parseQuery(query).get("actionUrl");
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    @NotNull
    private static String ensureHttpScheme(@NotNull String url) {
        if (!TextUtils.isEmpty(url)) {
            Pattern pattern = Pattern.compile(URL_PATTERN);
            Matcher matcher = pattern.matcher(url);
            if (matcher.lookingAt()) {
                if (matcher.group(1) == null) {
                    StringBuffer result = new StringBuffer();
                    result.append("http://");
                    // The matched text holds only letters, digits, '-' and '.', so using it as a
                    // replacement string involves no $ or backslash handling.
                    matcher.appendReplacement(result, matcher.group());
                    matcher.appendTail(result);
                    return result.toString();
                }
            }
        }
        return url;
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of generic erasure, this cast is unchecked at run time, so a checked Throwable
        // is thrown unchecked. The RuntimeException return type lets callers write throw
        // rethrow(e).
        throw (T) thrown;
    }

    private static final String URL_PATTERN = "((?:http|https|Http|Https)://)?([a-zA-Z0-9][a-zA-Z0-9\\-]{1,64}\\.)";

}
