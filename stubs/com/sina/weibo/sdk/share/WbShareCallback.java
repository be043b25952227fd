/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), which cannot be had here: it answers as Weibo does when its app is not installed. */
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
