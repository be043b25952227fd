package com.netease.nis.bugrpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class H5JavaScriptInterfaceTest {

    private static String jsError(String name) throws Exception {
        return new JSONObject().put("projectRoot", "/").put("context", "page").put("url", "http://127.0.0.1/")
                .put("userAgent", "ua").put("language", "zh").put("name", name).put("stacktrace", "at f (a.js:3)")
                .put("file", "a.js").put("lineNumber", 3).put("columnNumber", 7).toString();
    }

    private static List<ShadowLog.LogItem> reports() {
        return ShadowLog.getLogsForTag("bugrpt");
    }

    @Test
    public void aPageErrorIsReportedOnceWithItsFieldsAndJavaStack() throws Exception {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        H5JavaScriptInterface bridge = H5JavaScriptInterface.getInstance(webView);
        assertNull(H5JavaScriptInterface.getInstance(webView));

        bridge.reportJSException(jsError("TypeError"));
        bridge.reportJSException(jsError("TypeError"));
        assertEquals(1, reports().size());
        String report = reports().get(0).msg;
        assertTrue(report.startsWith("js/exception: at f (a.js:3)\n"));
        assertTrue(report.contains("[name] = TypeError\n[file] = a.js\n[lineNumber] = 3\n"));
        assertTrue(report.contains("javaStack:"));

        bridge.reportJSException(jsError("null"));
        bridge.reportJSException(jsError("RangeError").replace("\"file\"", "\"where\""));
        assertEquals(1, reports().size());
    }

    @Test
    public void userParamsBecomeOneJsonObject() throws Exception {
        UserStrategy strategy = new UserStrategy(RuntimeEnvironment.getApplication());
        assertEquals("{}", strategy.getUserDefineParam());
        strategy.addUserDefinedParam("uid", "42");
        assertEquals("42", new JSONObject(strategy.getUserDefineParam()).getString("uid"));
    }
}
