package app.core;

import android.app.Activity;

import com.tencent.tauth.IUiListener;

/**
 * QQ sign-in as the login presenter uses it: whether a QQ session is there, and a sign-in with
 * the given scope that ends at the listener (by QR code when QQ is not installed).
 */
public interface IQQLoginHelper {

    boolean isLoggedIn();

    void login(Activity activity, String scope, IUiListener listener, boolean qrcode);
}
