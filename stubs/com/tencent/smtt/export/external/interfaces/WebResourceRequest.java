/* Stand-in for the Tencent X5 browser SDK (com.tencent.smtt), which cannot be had here: the system WebView does the work, as X5 does when its own core is not installed. */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

import java.util.Map;

/** A request the page makes. */
public interface WebResourceRequest {
    Uri getUrl();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
