package app.core;

import android.app.Activity;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.NewComicLoginActivity;

/**
 * The login screen as ComicLoginPresenter drives it. NewComicLoginActivity implements it; the
 * presenter's other names for the same acts (focusInput, setInputEnabled, the messages) lead to
 * the screen's own.
 */
public interface IComicLoginUI extends BaseView {

    void showToast(int resId);

    void showToast(String msg);

    void clearLoginState();

    void onLoginSuccess();

    void startWeiboLogin();

    void startHuaweiLogin();

    void showNewUserMailError();

    Activity getActivity();

    void setLoginButtonEnabled(boolean enabled);

    void startShakeAnimation();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showPage(NewComicLoginActivity.PageType type);

    void showProgress();

    void hideProgress();

    /** A wrong input: the inputs shake. */
    default void focusInput() {
        startShakeAnimation();
    }

    default void setInputEnabled(boolean enabled) {
        setLoginButtonEnabled(enabled);
    }

    default void showToastMessage(String msg) {
        if (msg != null) {
            showToast(msg);
        }
    }

    default void showErrorMessage(String msg) {
        showToastMessage(msg);
    }

    default void showSecurityCheck() {
        showToast(R.string.login_toast_security_check);
    }

    /** The screen shows no state of its own beyond its progress dialog. */
    default void setState(NewComicLoginActivity.LoginState state) {
    }
}
