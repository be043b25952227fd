package com.netease.jsbridge;

import android.util.Log;
import android.webkit.WebView;

/** Reads the bridge's urls: "javascript:NEJSBridge.fn(...);" calls and the "nejb://return/fn/data" answers. */
public final class BridgeUtils {
    private static final String JS_PREFIX = "javascript:NEJSBridge.";
    private static final String RETURN_PREFIX = "nejb://return/";

    private BridgeUtils() {
    }

    /** The page carries the bridge script itself (its user agent names NEJSBridge): it only says it is ready. */
    public static void onBridgeLoaded(WebView view) {
        Log.d("NEJSBridge", "bridge loaded in " + view.getUrl());
    }

    /** "javascript:NEJSBridge._fetchQueue();" gives "_fetchQueue". */
    public static String parseFunctionName(String jsUrl) {
        return jsUrl.replace(JS_PREFIX, "").replaceAll("\\(.*\\);", "");
    }

    /** "nejb://return/_fetchQueue/[...]" gives "_fetchQueue". */
    public static String getFunctionFromReturnUrl(String url) {
        String rest = url.replace(RETURN_PREFIX, "");
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    /** "nejb://return/_fetchQueue/[...]" gives "[...]"; "" when the answer carries no data. */
    public static String getDataFromReturnUrl(String url) {
        String rest = url.replace(RETURN_PREFIX, "");
        int slash = rest.indexOf('/');
        return slash < 0 ? "" : rest.substring(slash + 1);
    }
}
