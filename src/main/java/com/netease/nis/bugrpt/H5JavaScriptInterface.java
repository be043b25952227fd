/*
 * Receives JavaScript error reports from a page and forwards them as crash reports. getInstance
 * creates one instance per WebView and records the calling thread's Java stack and the view's
 * content description at that moment. reportJSException later parses a JSON error and rebuilds it
 * as labelled lines. It then sends the JavaScript stack, those lines and the stored Java stack
 * together through CrashHandler.
 */
package com.netease.nis.bugrpt;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.netease.nis.bugrpt.util.json.JsonObject;

import java.util.HashMap;

public class H5JavaScriptInterface {
    /**
     * Maps each created instance to its WebView; getInstance scans the values to refuse a second
     * instance for the same view.
     */
    private static HashMap interfaces = new HashMap();
    private String lastError = null;
    private Thread thread = null;
    private String javaStackTrace = null;
    private String webDescription = null;
    private String jsStackTrace = null;

    private H5JavaScriptInterface() {
    }

    /**
     * A view with no content description yields the text null, because string concatenation
     * converts the missing value that way.
     */
    private static String getViewDescription(WebView webView) {
        return webView.getContentDescription() + "";
    }

    private String buildReport(String error) {
        // Every field must be present, name must not be the text null, and both numbers must be
        // non-negative; otherwise the whole report is dropped as null. The stack trace goes into
        // jsStackTrace rather than into the returned lines.
        if (error == null || error.length() <= 0) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        try {
            JsonObject jsonObject = new JsonObject(error);

            String projectRoot = jsonObject.getString("projectRoot");
            if (projectRoot == null) {
                return null;
            }
            stringBuffer.append("[projectRoot] = " + projectRoot + "\n");

            String context = jsonObject.getString("context");
            if (context == null) {
                return null;
            }
            stringBuffer.append("[context] = " + context + "\n");

            String url = jsonObject.getString("url");
            if (url == null) {
                return null;
            }
            stringBuffer.append("[url] = " + url + "\n");

            String userAgent = jsonObject.getString("userAgent");
            if (userAgent == null) {
                return null;
            }
            stringBuffer.append("[userAgent] = " + userAgent + "\n");

            String language = jsonObject.getString("language");
            if (language == null) {
                return null;
            }
            stringBuffer.append("[language] = " + language + "\n");

            String name = jsonObject.getString("name");
            if (name == null || name.equals("null")) {
                return null;
            }
            stringBuffer.append("[name] = " + name + "\n");

            String stacktrace = jsonObject.getString("stacktrace");
            if (stacktrace == null) {
                return null;
            }
            jsStackTrace = stacktrace + "\n";

            String file = jsonObject.getString("file");
            if (file == null) {
                return null;
            }
            stringBuffer.append("[file] = " + file + "\n");

            long lineNumber = jsonObject.getLong("lineNumber");
            if (lineNumber < 0) {
                return null;
            }
            stringBuffer.append("[lineNumber] = " + Long.toString(lineNumber) + "\n");

            long columnNumber = jsonObject.getLong("columnNumber");
            if (columnNumber < 0) {
                return null;
            }
            stringBuffer.append("[columnNumber]  = " + Long.toString(columnNumber) + "\n");

        } catch (Exception e) {
            return null;
        }
        // After an exception, null is returned.
        return stringBuffer.toString();
    }

    private static String getStackTraceString(Thread t) {
        StringBuilder stb;
        if (t == null) {
            return null;
        }

        {
            stb = new StringBuilder();
            stb.append("\n");
            // Starting at index 2 skips the two innermost frames, and any frame whose text
            // contains bugrpt is left out.
            for (int index = 2; index < t.getStackTrace().length; ++index) {
                StackTraceElement ste = t.getStackTrace()[index];
                String str = ste.toString();
                if (str.contains("bugrpt")) {
                    continue;
                }
                stb.append(str).append("\n");
            }
        }
        return stb.toString();
    }

    public static H5JavaScriptInterface getInstance(WebView webView) {
        H5JavaScriptInterface hjsi = null;

        // Returns null when the WebView is already registered, so callers must handle null before
        // adding the interface to the page.
        if (!interfaces.values().contains(webView)) {
            hjsi = new H5JavaScriptInterface();
            interfaces.put(hjsi, webView);
            hjsi.thread = Thread.currentThread();
            hjsi.javaStackTrace = getStackTraceString(hjsi.thread);
            hjsi.webDescription = H5JavaScriptInterface.getViewDescription(webView);
            new StringBuilder("mjavaStackTrace:").append(hjsi.javaStackTrace);
            new StringBuilder("mwebdescription:").append(hjsi.webDescription);
        }

        return hjsi;
    }

    @JavascriptInterface
    public void printLog(String logx) {
    }

    @JavascriptInterface
    public void reportJSException(String jsex) {
        if (jsex == null) {
            return;
        }

        // Only an immediately repeated, identical string is skipped. Because lastError is updated
        // before parsing, a repeat of an unparseable report is skipped too.
        if (lastError != null && lastError.equals(jsex)) {
            return;
        }
        lastError = jsex;

        try {
            String report = buildReport(lastError);
            if (report == null) {
                return;
            }
            // Final layout: the JavaScript stack, then the labelled lines, then javaStack:
            // followed by the Java stack captured in getInstance.
            report = jsStackTrace + report + "javaStack:" + javaStackTrace;
            CrashHandler.getInstance().reportCrash(report, "js", "exception");
        } catch (Exception e) {
        }
    }
}
