/* Stand-in for the QQ open SDK (com.tencent.tauth), which cannot be had here: it answers as QQ does when its app is not installed. */
package com.tencent.tauth;

/** Hears how a QQ share or sign-in ended. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
