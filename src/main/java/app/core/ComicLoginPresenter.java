/*
 * Drives the login screen by turning user actions into login requests and turning their outcomes
 * into calls on the attached IComicLoginUI. Password, QQ, WY-token and LoginInfo-event logins all
 * end in doThirdLogin, which runs a LoginTask and reports the result by posting EventBus events
 * instead of touching the view directly. The QQ listener posts ACTION_PREFIX events, which
 * onEventMainThread(BaseEvent) unpacks into a further doThirdLogin call. LoginTask outcomes come
 * back as ACTION_SUFFIX events, which either run the success steps or map the error code to a
 * message. mIsLoginFinish records that a success was handled, and mLoginTaskId gates the success
 * path of SuccessMessageEvent.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicLoginGetCodeActivity;
import com.netease.cartoonreader.activity.ComicThirdLoginWebviewActivity;
import com.netease.cartoonreader.activity.NewComicLoginActivity;
import com.netease.cartoonreader.framework.BaseEvent;
import com.netease.cartoonreader.wxapi.WXAuthRequester;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONException;
import org.json.JSONObject;

public final class ComicLoginPresenter extends BasePresenter<IComicLoginUI> {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = ComicLoginPresenter.class.getSimpleName();
    /**
     * Starts at -1 and only changes through setMLoginTaskId. The SuccessMessageEvent success
     * branch runs only when an event's taskId equals this value.
     */
    private int mLoginTaskId = -1;
    /**
     * Set to true by both success paths and never reset here, so once a login succeeds, later
     * reads report it as finished.
     */
    private boolean mIsLoginFinish;

    protected void bindView(@ExperimentalApi IComicLoginUI view) {
    }

    protected void attachView(@ExperimentalApi IComicLoginUI view) {
    }

    @Override
    protected void onDetach() {
    }

    public final int getMLoginTaskId() {
        return this.mLoginTaskId;
    }

    public final void setMLoginTaskId(int value) {
        this.mLoginTaskId = value;
    }

    public final boolean getMIsLoginFinish() {
        return this.mIsLoginFinish;
    }

    public final void setMIsLoginFinish(boolean value) {
        this.mIsLoginFinish = value;
    }

    /**
     * Reads the same field as getMIsLoginFinish.
     */
    public final boolean getIsLoginFinish() {
        return this.mIsLoginFinish;
    }

    @Override
    public void onEvent(@ExperimentalApi BaseEvent event) {
    }

    // This presenter provides no placeholder view.
    @ExperimentalApi
    protected IComicLoginUI createNullView() {
        return null;
    }

    @Override
    public void onEventMainThread(@ExperimentalApi BaseEvent event) {
        // A null event is ignored. Otherwise the action selects between QQ results (ACTION_PREFIX)
        // and LoginTask results (ACTION_SUFFIX).
        if (event == null) {
            return;
        }
        if (TextUtils.equals(event.action, BaseEvent.ACTION_PREFIX)) {
            // A sticky ACTION_PREFIX event comes from mQQLoginListener.onComplete, and its payload
            // is parsed only if it is a JSONObject. Any other payload is dropped silently.
            if (event.sticky && event.payload != null && event.payload instanceof JSONObject) {
                try {
                    // Two string fields are read from the QQ response. A missing field makes
                    // getString throw JSONException, which skips the login and only logs the
                    // message.
                    String identity = ((JSONObject) event.payload).getString(StringDecoder.decode(new byte[]{}));
                    Preconditions.checkNotNull(identity, StringDecoder.decode(new byte[]{}));
                    String payload = ((JSONObject) event.payload).getString(StringDecoder.decode(new byte[]{}));
                    Preconditions.checkNotNull(payload, StringDecoder.decode(new byte[]{}));
                    IComicLoginUI loginView = (IComicLoginUI) getView();
                    if (loginView != null) {
                        loginView.showProgress();
                    }
                    // The parsed pair becomes a new UserInfo, so the QQ result is exchanged for an
                    // app login through the same LoginTask path as the other login types.
                    doThirdLogin(new UserInfo(identity, payload, 9));
                    Logger2.log(TAG, StringDecoder.decode(new byte[]{}));
                } catch (JSONException exception) {
                    Logger2.log(TAG, StringDecoder.decode(new byte[]{}) + exception.getMessage());
                }
            }
            // A cancelable ACTION_PREFIX event comes from mQQLoginListener.onError. The UiError's
            // b field is shown as the toast text, or null when no listener error was attached.
            if (event.cancelable) {
                IComicLoginUI loginView = (IComicLoginUI) getView();
                if (loginView != null) {
                    UiError listener = event.listener;
                    loginView.showToastMessage(listener != null ? listener.b : null);
                }
            }
        } else if (TextUtils.equals(event.action, BaseEvent.ACTION_SUFFIX)) {
            IComicLoginUI loginView;
            if ((loginView = (IComicLoginUI) getView()) != null) {
                // The success steps run in this order: set the cache flag, show the toast, mark
                // the login finished, hide progress, and notify the view.
                if (event.sticky) {
                    CacheStore.setFlag16(true);
                    loginView.showToast(R.string.login_toast_success);
                    this.mIsLoginFinish = true;
                    loginView.hideProgress();
                    loginView.onLoginSuccess();
                }
                if (event.cancelable && event.callback != null) {
                    if ((loginView = (IComicLoginUI) getView()) != null) {
                        // Maps the RequestError code to feedback. For example, code 902 opens a
                        // security check instead of a toast, and any code not listed falls through
                        // to the generic failure toast.
                        switch(event.callback.code) {
                            case 1:
                                loginView.showToast(R.string.login_toast_password_err);
                                break;
                            case 902:
                                loginView.showSecurityCheck();
                                break;
                            case 901:
                                loginView.showToast(R.string.login_toast_wy_uncheck);
                                break;
                            case -61408:
                                loginView.showToast(R.string.common_error_network);
                                break;
                            case 11:
                                String msg;
                                // For code 11, the server's message is preferred when its string
                                // form is non-empty. Otherwise the text comes from the activity's
                                // resources, which requires a live view with an activity.
                                if (event.callback.message != null && !TextUtils.isEmpty(String.valueOf(event.callback.message))) {
                                    msg = String.valueOf(event.callback.message);
                                } else {
                                    IComicLoginUI view = (IComicLoginUI) getView();
                                    Activity activity;
                                    Resources resources;
                                    if (view != null && (activity = view.getActivity()) != null) {
                                        resources = activity.getResources();
                                    } else {
                                        resources = null;
                                    }
                                    // When no resources were found, Preconditions.throwIfNull is
                                    // called before the getString call below.
                                    if (resources == null) {
                                        Preconditions.throwIfNull();
                                    }
                                    msg = resources.getString(R.string.login_account_is_forbidden);
                                    Preconditions.checkNotNull(msg, StringDecoder.decode(new byte[]{}));
                                }
                                loginView.showErrorMessage(msg);
                                break;
                            case 2:
                                loginView.showToast(R.string.login_toast_account_not_exist);
                                break;
                            default:
                                loginView.showToast(R.string.login_toast_fail);
                                break;
                        }
                        // Every failure re-enables the inputs that doLogin disabled, hides
                        // progress and refocuses input, so the user can retry. The success branch
                        // does not re-enable them.
                        loginView.setInputEnabled(true);
                        loginView.hideProgress();
                        loginView.focusInput();
                    }
                }
            }
        }
    }

    public final void onEventMainThread(@NonNull SuccessMessageEvent event) {
        Preconditions.checkNotNullParameter(event, StringDecoder.decode(new byte[]{}));
        // Only two event kinds are handled: what 258, which doThirdLogin posts on success, and
        // what 376. Every other value is ignored.
        switch(event.what) {
            case 258:
                // The success steps run only for the task id stored in mLoginTaskId. Unlike the
                // ACTION_SUFFIX success branch, this path finishes the activity instead of calling
                // onLoginSuccess.
                if (this.mLoginTaskId == event.taskId) {
                    IComicLoginUI loginView = (IComicLoginUI) getView();
                    if (loginView != null) {
                        CacheStore.setFlag16(true);
                        loginView.showToast(R.string.login_toast_success);
                        this.mIsLoginFinish = true;
                        loginView.hideProgress();
                        Activity activity = loginView.getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
                break;
            case 376:
                // A LoginInfo payload is turned into a UserInfo built from its user id and token,
                // then logged in through doThirdLogin. Any other payload is only logged with
                // event.arg and event.data.
                if (event.data instanceof LoginInfo) {
                    LoginInfo loginInfo = (LoginInfo) event.data;
                    Logger2.log(TAG, StringDecoder.decode(new byte[]{}) + loginInfo.toString());
                    doThirdLogin(new UserInfo(loginInfo.getUserId(), loginInfo.getToken(), 5));

                    ((IComicLoginUI) getView()).showProgress();
                } else {
                    String msg = StringDecoder.decode(new byte[]{}) + event.arg + ": " + event.data;
                    Logger2.log(TAG, msg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Routes each third-party choice. WB and HW hand control to the view, while WX and QQ start
     * the SDK requests here. WY opens a webview whose result later returns through
     * handleWYThirdLogin.
     */
    public final void handleThirdLogin(@NonNull NewComicLoginActivity.ThirdLoginType thirdLoginType) {
        Preconditions.checkNotNullParameter(thirdLoginType, StringDecoder.decode(new byte[]{}));
        switch (thirdLoginType) {
            case WB: {
                IComicLoginUI loginView = (IComicLoginUI) getView();
                if (loginView != null) {
                    loginView.startWeiboLogin();
                }
                break;
            }
            case WX:
                doWXLogin();
                break;
            case HW: {
                IComicLoginUI loginView = (IComicLoginUI) getView();
                if (loginView != null) {
                    loginView.startHuaweiLogin();
                }
                break;
            }
            case QQ:
                doQQLogin();
                break;
            case WY:
                ComicThirdLoginWebviewActivity.Companion companion = ComicThirdLoginWebviewActivity.Companion;
                IComicLoginUI view = (IComicLoginUI) getView();
                Activity activity = view != null ? view.getActivity() : null;
                if (activity == null) {
                    Preconditions.throwIfNull();
                }
                // The webview starts on the URL from ApiConfig, after a null check on that URL.
                String url = ApiConfig.getThirdLoginUrl();
                Preconditions.checkNotNull(url, StringDecoder.decode(new byte[]{}));
                companion.startThirdLoginActivity(activity, url);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure. The account must pass
     * StringValidator.isValid, and the password must be at least 6 characters, so "abc12" (5
     * characters) is rejected. Then the account must match matchesPattern2, or the
     * not-mobile-number toast is shown.
     */
    public final void doLogin(@NonNull String account, @NonNull String password) {
        Preconditions.checkNotNullParameter(account, StringDecoder.decode(new byte[]{}));
        Preconditions.checkNotNullParameter(password, StringDecoder.decode(new byte[]{}));
        IComicLoginUI loginView = (IComicLoginUI) getView();
        if (loginView != null) {
            if (!StringValidator.isValid(account)) {
                loginView.showToast(R.string.login_toast_account_invalid);
                loginView.focusInput();
            } else if (TextUtils.isEmpty(password) || password.length() < 6) {
                loginView.showToast(R.string.login_toast_password_invalid);
                loginView.focusInput();
            } else if (StringValidator.matchesPattern2(account)) {
                loginView.setInputEnabled(false);
                loginView.showProgress();
                Logger2.log(TAG, StringDecoder.decode(new byte[]{}) + account);
                doThirdLogin(new UserInfo(account, password, 1));
            } else {
                loginView.showToast(R.string.login_is_not_mobile_num);
            }
        }
    }

    /**
     * Sets the view to LOGGING and starts a LoginTask. The callbacks never touch the view; they
     * post events, so UI updates happen in the onEventMainThread handlers.
     */
    public final void doThirdLogin(@NonNull UserInfo loginResult) {
        Preconditions.checkNotNullParameter(loginResult, StringDecoder.decode(new byte[]{}));
        IComicLoginUI loginView = (IComicLoginUI) getView();
        if (loginView != null) {
            loginView.setState(NewComicLoginActivity.LoginState.LOGGING);
        }
        LoginTask loginTask = new LoginTask(loginResult, false);
        loginTask.subscribe(new ResultCallback2<UserInfo, RequestError>() {
            @Override
            public void onSuccess(@NonNull UserInfo loginResult) {
                Preconditions.checkNotNullParameter(loginResult, StringDecoder.decode(new byte[]{}));
                AvgManager.checkLogin();
                // On success, two events are posted: a SuccessMessageEvent with what 258 carrying
                // the result, and a sticky ACTION_SUFFIX event that triggers the success UI.
                EventBus.getInstance().post(new SuccessMessageEvent(0, 0, 258, loginResult));
                EventBus.getInstance().post(new BaseEvent.Builder().setAction(BaseEvent.ACTION_SUFFIX).setSticky(true).build());
            }

            @Override
            public void onFailure(@NonNull RequestError error) {
                Preconditions.checkNotNullParameter(error, StringDecoder.decode(new byte[]{}));
                // On failure, the RequestError is attached as the callback of a cancelable
                // ACTION_SUFFIX event, and its code selects the message shown.
                EventBus.getInstance().post(new BaseEvent.Builder().setAction(BaseEvent.ACTION_SUFFIX).setCancelable(true).setCallback(error).build());
            }
        });
    }

    /**
     * Opens ComicLoginGetCodeActivity with mode 1, and doForgetPassword opens it with mode 2. Both
     * call Preconditions.throwIfNull when no activity is available.
     */
    public final void doMobileRegister() {
        IComicLoginUI loginView = (IComicLoginUI) getView();
        Activity activity = loginView != null ? loginView.getActivity() : null;
        if (activity == null) {
            Preconditions.throwIfNull();
        }
        ComicLoginGetCodeActivity.start((Context) activity, 1);
    }

    public final void doForgetPassword() {
        IComicLoginUI loginView = (IComicLoginUI) getView();
        Activity activity = loginView != null ? loginView.getActivity() : null;
        if (activity == null) {
            Preconditions.throwIfNull();
        }
        ComicLoginGetCodeActivity.start((Context) activity, 2);
    }

    /**
     * The view's activity is passed to WXAuthRequester as the context, or null when no view is
     * attached.
     */
    public final void doWXLogin() {
        IComicLoginUI loginView = (IComicLoginUI) getView();
        WXAuthRequester.requestAuth((Context) (loginView != null ? loginView.getActivity() : null));
    }

    public final void doQQLogin() {
        IQQLoginHelper iQQLoginHelper = SocialPlatforms.getQQLoginHelper();
        Preconditions.checkNotNull(iQQLoginHelper, StringDecoder.decode(new byte[]{}));
        // The login is started only when the helper is present and not already logged in. The last
        // argument is true when SocialPlatforms.isAppInstalled returns false.
        if (iQQLoginHelper != null && !iQQLoginHelper.isLoggedIn()) {
            IComicLoginUI loginView = (IComicLoginUI) getView();
            iQQLoginHelper.login(loginView != null ? loginView.getActivity() : null, "all", mQQLoginListener, !SocialPlatforms.isAppInstalled());
        }
    }

    /**
     * A null or empty token shows the failure toast. Any other token is sent through doThirdLogin
     * with an empty identity string.
     */
    public final void handleWYThirdLogin(@ExperimentalApi String accessToken) {
        boolean isEmpty = accessToken == null || accessToken.length() == 0;
        if (!isEmpty) {
            IComicLoginUI loginView = (IComicLoginUI) getView();
            if (loginView != null) {
                loginView.showProgress();
            }
            doThirdLogin(new UserInfo("", accessToken, 13));
        } else {
            IComicLoginUI view = (IComicLoginUI) getView();
            if (view != null) {
                view.showToast(R.string.login_toast_fail);
            }
        }
    }

    @NonNull
    public final IUiListener getMQQLoginListener() {
        return mQQLoginListener;
    }

    /**
     * Converts QQ SDK callbacks into ACTION_PREFIX events, so their handling runs in
     * onEventMainThread rather than on the SDK's callback thread. Cancel is only logged.
     */
    @NonNull
    private final IUiListener mQQLoginListener = new IUiListener() {
        @Override
        public void onComplete(@ExperimentalApi Object payload) {
            Logger2.log(TAG, StringDecoder.decode(new byte[]{}));
            // A null completion payload posts nothing, so no login follows.
            if (payload == null) {
                return;
            }
            EventBus.getInstance().post(new BaseEvent.Builder().setAction(BaseEvent.ACTION_PREFIX).setSticky(true).setPayload(payload).build());
        }

        @Override
        public void onError(@NonNull UiError error) {
            Preconditions.checkNotNullParameter(error, "");
            EventBus.getInstance().post(new BaseEvent.Builder().setAction(BaseEvent.ACTION_PREFIX).setCancelable(true).setListener(error).build());
            Logger2.log(TAG, StringDecoder.decode(new byte[]{}) + error.c);
        }

        @Override
        public void onCancel() {
            Logger2.log(TAG, StringDecoder.decode(new byte[]{}));
        }
    };

    /**
     * Always yields null, because createNullView returns null.
     */
    @Override
    public BaseView createNullObject() {
        return (BaseView) createNullView();
    }

    @Override
    public void setView(BaseView view) {
        bindView((IComicLoginUI) view);
    }

    /**
     * Casts and forwards to the IComicLoginUI overload, which is empty.
     */
    @Override
    public void attachView(BaseView view) {
        attachView((IComicLoginUI) view);
    }

    /**
     * Holds no state. The public constructor taking a DefaultConstructorMarker only delegates to
     * the private one and is what the static Companion field uses with null.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public static final String getTag() {
        return TAG;
    }

}
