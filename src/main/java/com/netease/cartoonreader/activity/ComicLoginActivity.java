/*
 * Runs the login screen, which signs the user in with an account and password or through Weibo,
 * Weixin, QQ or Huawei, and then reports the outcome in a way chosen by how the screen was
 * launched. The static launchers set intent extras and request codes. applyLoginMode turns those
 * extras into loginMode, and finish() reads loginMode to pick a result code, an event or a
 * follow-up screen. Every sign-in path builds a LoginParams and hands it to submitLogin, whose
 * callback shows a toast, closes the loading dialog and finishes on success. The event bus,
 * registered in onCreate and unregistered in onDestroy, delivers the Weixin token (type 376) and
 * type-258 login events. The agreement checkbox gates every login button, but not the register or
 * forgot-password links.
 */
package com.netease.cartoonreader.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valtazo.util.ComicSettingEvent;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.EventBusHelper;
import com.valtazo.util.LoginResultEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.data.LoginParams;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.session.SessionHolder;
import com.netease.cartoonreader.settings.AppSettings;
import com.netease.cartoonreader.style.URLNoUnderlineSpan;
import com.netease.cartoonreader.support.HuaweiSupport;
import com.netease.cartoonreader.support.UserDataManager;
import com.netease.cartoonreader.thirdaccount.ThirdAccountManager;
import com.netease.cartoonreader.thirdaccount.WeiboTokenStore;
import com.netease.cartoonreader.thirdaccount.urs.UrsLoginHelper;
import com.netease.cartoonreader.util.AccountValidator;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.util.DialogHelper;
import com.netease.cartoonreader.util.StatHelper;
import com.netease.cartoonreader.util.ToastUtil;
import com.netease.cartoonreader.wxapi.WeixinLoginHelper;
import com.netease.cartoonreader.wxapi.WeixinTokenResult;
import com.netease.http.error.LoginError;
import com.netease.logging.LogUtil;
import com.netease.loginapi.NEConfig;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.net.callback.ResponseCallback;
import com.netease.net.request.login.LoginRequest;
import com.netease.util.DeviceUtil;
import com.sina.weibo.sdk.auth.e;
import com.sina.weibo.sdk.auth.f;
import com.tencent.tauth.b_2;
import com.tencent.tauth.c_2;
import com.tencent.tauth.d_2;

import org.json.JSONException;
import org.json.JSONObject;

public class ComicLoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ComicLoginActivity.class.getSimpleName();

    // 几种登陆的情况
    public static final int LOGIN_MODE_NONE = 0;
    /**
     * Kept in the finish() switch alongside the other modes, but applyLoginMode has no branch that
     * assigns it.
     */
    public static final int LOGIN_MODE_WAP = 2;
    public static final int LOGIN_MODE_YUEPIAO = 3;
    public static final int LOGIN_MODE_RELOGIN = 4;
    public static final int LOGIN_MODE_ACTIVITY = 5;
    public static final int LOGIN_MODE_TOPIC = 6;
    public static final int LOGIN_MODE_VIP = 7;
    public static final int LOGIN_MODE_WAP_OUTER = 8;
    public static final int REQUEST_YUEPIAO = 9;
    public static final int LOGIN_MODE_COVER_OUTER = 10;
    public static final int REQUEST_ALT_11 = 11;
    public static final int LOGIN_MODE_VIP_INVITE = 12;
    public static final int LOGIN_MODE_TOPIC_ALT = 13;

    /**
     * Shares the value 3 with LOGIN_MODE_YUEPIAO, so a switch over one int cannot tell the two
     * apart.
     */
    public static final int REQUEST_VIP = 3;

    private TextView forgetPasswordView;
    private EditText passwordInput;
    private AutoCompleteTextView accountInput;
    private Button loginButton;
    private TextView mobileRegisterView;
    private Dialog loadingDialog;

    /**
     * Compared with the transactionId of each incoming SuccessMessageEvent or ErrorMessageEvent of
     * type 258. Only a matching event toasts, re-enables the button, closes the dialog, or (on
     * success) finishes the screen.
     */
    int pendingTransactionId = -1;
    /**
     * Written only by applyLoginMode and read only by finish(), which uses it to decide between
     * setResult, posting an event, or opening a follow-up screen.
     */
    private int loginMode;
    /**
     * Filled from "extra_login_for_activity_wap_url". In the activity, VIP and VIP-invite modes,
     * finish() acts only when it is non-empty. In cover mode it is stored through AppUtils as a
     * pending URL after a successful login.
     */
    private String wapUrl;
    private String shareImageUrl;
    private View backButton;
    private View inputContainer;
    private View accountContainer;
    private View passwordContainer;
    private CheckBox lawCheckBox;
    /**
     * Held in a field so onActivityResult can forward the sign-in result back to the same handler;
     * it stays null until the Weibo button is first tapped.
     */
    private com.sina.weibo.sdk.auth.a.a_2 weiboSsoHandler;
    private c_2 qqAuthHandler;
    private boolean hasPendingCheck;
    private String pendingTitle;
    private String pendingSubtitle;
    /**
     * Set to true only on a successful login. onPause reads it to record the login statistic, and
     * postSettingChangedEvent reads it to skip the settings event after a successful relogin.
     */
    private boolean loginSucceeded;

    public static void start(Context context) {
        Intent intent = new Intent(context, ComicLoginActivity.class);
        context.startActivity(intent);
    }

    public static void startForResult(@NonNull Activity activity) {
        Intent intent = new Intent(activity, ComicLoginActivity.class);
        // The caller recognises the result by request code 22. No mode extra is set, so finish()
        // returns RESULT_OK only when a valid session exists.
        activity.startActivityForResult(intent, 22);
    }

    public static void startWapLoginForResult(@NonNull Activity activity) {
        Intent intent = new Intent(activity, ComicLoginActivity.class);
        // Selects LOGIN_MODE_WAP_OUTER. In that mode finish() posts a LoginResultEvent instead of
        // calling setResult, so the caller's onActivityResult gets the default canceled result and
        // must read the outcome from the event bus.
        intent.putExtra("extra_wap_login", true);
        activity.startActivityForResult(intent, 20);
    }

    public static void startFromFragment(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), ComicLoginActivity.class);
        // Started through the fragment so the result is delivered to the fragment's own
        // onActivityResult rather than only to its host activity.
        fragment.startActivityForResult(intent, 15);
    }

    public static void startForResultCode31(@NonNull Activity activity) {
        Intent intent = new Intent(activity, ComicLoginActivity.class);
        activity.startActivityForResult(intent, 31);
    }

    public static void startForResultCode11(@NonNull Activity activity) {
        Intent intent = new Intent(activity, ComicLoginActivity.class);
        activity.startActivityForResult(intent, 11);
    }

    public static void startForResultCode28(@NonNull Activity activity) {
        Intent intent = new Intent(activity, ComicLoginActivity.class);
        activity.startActivityForResult(intent, 28);
    }

    /**
     * The cast means a non-Activity context, such as an application context, throws
     * ClassCastException here.
     */
    public static void startForResultCode10(@NonNull Context context) {
        Intent intent = new Intent(context, ComicLoginActivity.class);
        ((Activity) context).startActivityForResult(intent, 10);
    }

    @NonNull
    public static Intent startCoverOuter(Context context, String cover) {
        // Only builds the intent; the caller launches it. After a successful login in cover mode,
        // finish() stores the URL and the current user id as pending values.
        Intent intent = new Intent(context, ComicLoginActivity.class);
        intent.putExtra("extra_login_cover_outter", true);
        intent.putExtra("extra_login_for_activity_wap_url", cover);
        return intent;
    }

    public static void startForResultCode9(@NonNull Context context) {
        Intent intent = new Intent(context, ComicLoginActivity.class);
        ((Activity) context).startActivityForResult(intent, 9);
    }

    public static void startForVip(@NonNull Context context, String wapUrl) {
        // Started without a result. After a successful login, finish() opens the pay screen, but
        // only if the URL is non-empty.
        Intent intent = new Intent(context, ComicLoginActivity.class);
        intent.putExtra("extra_login_for_vip", true);
        intent.putExtra("extra_login_for_activity_wap_url", wapUrl);
        context.startActivity(intent);
    }

    public static void startForVipInvite(@NonNull Context context, String wapUrl) {
        Intent intent = new Intent(context, ComicLoginActivity.class);
        intent.putExtra("extra_login_for_vip_invite", true);
        intent.putExtra("extra_login_for_activity_wap_url", wapUrl);
        context.startActivity(intent);
    }

    public static void startForResultCode8(Activity activity) {
        Intent intent = new Intent(activity, ComicLoginActivity.class);
        activity.startActivityForResult(intent, 8);
    }

    public static void startForResultCode25(Activity activity) {
        Intent intent = new Intent(activity, ComicLoginActivity.class);
        activity.startActivityForResult(intent, 25);
    }

    public static void startForYuepiao(@NonNull Activity activity, boolean shouldPopFinish) {
        Intent intent = new Intent(activity, ComicLoginActivity.class);
        // The boolean itself is stored as the flag. When it is false, applyLoginMode does not see
        // the yuepiao flag and falls back to LOGIN_MODE_NONE. finish() handles both modes in the
        // same case group, so the returned result is the same either way.
        intent.putExtra("extra_yuepiao_login", shouldPopFinish);
        activity.startActivityForResult(intent, 9);
    }

    public static void startForTopic(@NonNull Activity activity, boolean shouldPopFinish) {
        Intent intent = new Intent(activity, ComicLoginActivity.class);
        intent.putExtra("extra_topic_login", shouldPopFinish);
        activity.startActivityForResult(intent, 12);
    }

    public static void startForTopicAlt(@NonNull Activity activity, boolean shouldPopFinish) {
        Intent intent = new Intent(activity, ComicLoginActivity.class);
        // Uses the same extra as startForTopic, so both give LOGIN_MODE_TOPIC; only the request
        // code (13 instead of 12) differs.
        intent.putExtra("extra_topic_login", shouldPopFinish);
        activity.startActivityForResult(intent, 13);
    }

    public static void startClearTop(@NonNull Activity activity) {
        Intent intent = new Intent(activity, ComicLoginActivity.class);
        // If an instance is already in the task, the activities above it are cleared. Whether that
        // instance receives onNewIntent or is recreated depends on its launch mode.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void startRelogin(@NonNull Context context) {
        Intent intent = new Intent(context, ComicLoginActivity.class);
        intent.putExtra("extra_relogin", true);
        // NEW_TASK is needed because the context may not be an Activity, and starting an activity
        // from such a context requires it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 通过code请求登录的情况
     */
    public static void startForResultWithCode(@NonNull Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ComicLoginActivity.class);
        // No mode extra is set, so these behave like the default mode and report only RESULT_OK or
        // RESULT_CANCELED under the caller's own request code.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 通过code请求登录的情况
     */
    public static void startForResultWithCodeAlt(@NonNull Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ComicLoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initActivity(this);
        setContentView(R.layout.activity_login_layout);
        // Reads the mode before the views are built. Registration comes last, and onDestroy must
        // undo it.
        applyLoginMode(getIntent());
        initViews();
        EventBusHelper.register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Recomputes loginMode when an existing instance is reused by a new launch, so finish()
        // acts on the latest caller's mode.
        applyLoginMode(intent);
    }

    /**
     * Checks the flags in a fixed priority order, and the first one set wins. For example, an
     * intent carrying both extra_topic_login and extra_relogin becomes LOGIN_MODE_TOPIC. wapUrl
     * and shareImageUrl are assigned only in the branches that read them; the other branches leave
     * any earlier values in place. A null intent resets the mode to LOGIN_MODE_NONE.
     */
    private void applyLoginMode(@Nullable Intent intent) {
        if (intent == null) {
            loginMode = LOGIN_MODE_NONE;
            return;
        }
        if (intent.getBooleanExtra("extra_yuepiao_login", false)) {
            loginMode = LOGIN_MODE_YUEPIAO;
        } else if (intent.getBooleanExtra("extra_topic_login", false)) {
            loginMode = LOGIN_MODE_TOPIC;
        } else if (intent.getBooleanExtra("extra_relogin", false)) {
            loginMode = LOGIN_MODE_RELOGIN;
        } else if (intent.getBooleanExtra("extra_login_for_activity", false)) {
            loginMode = LOGIN_MODE_ACTIVITY;
            wapUrl = getStringExtra("extra_login_for_activity_wap_url");
            shareImageUrl = getStringExtra("extra_share_img_url");
        } else if (intent.getBooleanExtra("extra_login_for_vip", false)) {
            loginMode = LOGIN_MODE_VIP;
            wapUrl = getStringExtra("extra_login_for_activity_wap_url");
        } else if (intent.getBooleanExtra("extra_login_for_vip_invite", false)){
            loginMode = LOGIN_MODE_VIP_INVITE;
            wapUrl = getStringExtra("extra_login_for_activity_wap_url");
        } else if (intent.getBooleanExtra("extra_wap_login", false)) {
            loginMode = LOGIN_MODE_WAP_OUTER;
        } else if (intent.getBooleanExtra("extra_login_cover_outter", false)) {
            loginMode = LOGIN_MODE_COVER_OUTER;
            wapUrl = getStringExtra("extra_login_for_activity_wap_url");
        } else {
            loginMode = LOGIN_MODE_NONE;
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.top_bar_back);
        backButton.setOnClickListener(this);
        inputContainer = findViewById(R.id.input_container);
        accountContainer = findViewById(R.id.login_input_account_container);
        passwordContainer = findViewById(R.id.login_input_password_container);
        accountInput = findViewById(R.id.account);
        passwordInput = findViewById(R.id.password);
        // Pre-fills the last saved account and moves focus to the password field, so a returning
        // user only types the password.
        String lastAccount = AppSettings.getLastAccount();
        if (!TextUtils.isEmpty(lastAccount)) {
            accountInput.setText(lastAccount);
            passwordInput.requestFocus();
        }

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(@NonNull Editable s) {
                // Only fully emptying the field clears the saved account; partial edits leave the
                // stored value as it was.
                if (s.length() == 0) {
                    AppSettings.setLastAccount(null);
                }
            }
        });
        loginButton = findViewById(R.id.login);
        forgetPasswordView = findViewById(R.id.forget_password);
        mobileRegisterView = findViewById(R.id.mobile_register);
        loginButton.setOnClickListener(this);
        mobileRegisterView.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's done action goes through the same click path as the button, so
                // the checkbox and input checks still apply. Returning false reports the action as
                // not consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginButton.performClick();
                }
                return false;
            }
        });
        View wxView = findViewById(R.id.third_wx);
        // The Weixin button is removed when the app is not installed, and the Huawei button is
        // shown and wired only on supported devices.
        if (ThirdAccountManager.getInstance().isWXAppInstalled()) {
            wxView.setOnClickListener(this);
        } else {
            wxView.setVisibility(View.GONE);
        }
        View hwView = findViewById(R.id.third_hw);
        if (HuaweiSupport.isSupported(this)) {
            hwView.setOnClickListener(this);
            hwView.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.third_qq).setOnClickListener(this);
        findViewById(R.id.third_wb).setOnClickListener(this);

        lawCheckBox = findViewById(R.id.law_check);
        TextView lawText = findViewById(R.id.law_text);
        // The span ranges [4,10) and [11,17) are character offsets into R.string.login_privacy.
        // They must line up with the two link phrases in every translation of that string, and
        // changing its wording means updating these offsets.
        SpannableString ss = new SpannableString(getString(R.string.login_privacy));

        ss.setSpan(new URLNoUnderlineSpan("https://reg.account.example/agreement_wap.shtml?201401092224"), 4, 10,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.subTitleTextColor)), 4, 10,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new URLNoUnderlineSpan("https://m.reader.example/static/special/privacy/index.html"), 11, 17,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.subTitleTextColor)), 11, 17,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lawText.setText(ss);
        // Without LinkMovementMethod, taps on the URL spans would not open the links.
        lawText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every login entry point (account, Weibo, Weixin, QQ, Huawei) is gated on lawCheckBox and
        // otherwise only shows a toast. Back, forgot password and register are not gated.
        if (id == R.id.top_bar_back) {
            finish();
        } else if (id == R.id.login) {
            if (lawCheckBox.isChecked()) {
                attemptAccountLogin();
            } else {
                ToastUtil.showToast(this, R.string.login_toast_law_not_check);
            }
        } else if (id == R.id.forget_password) {
            LogUtil.info(TAG, "start ForgetPassword >>>>");
            showForgetPasswordDialog();
        } else if (id == R.id.mobile_register) {
            LogUtil.info(TAG, "start MobileRegister >>>>");
            openMobileRegister();
        } else if (id == R.id.third_wb) {
            if (lawCheckBox.isChecked()) {
                LogUtil.info(TAG, "start weibo login >>>>");
                startWeiboLogin();
            } else {
                ToastUtil.showToast(this, R.string.login_toast_law_not_check);
            }
        } else if (id == R.id.third_wx) {
            if (lawCheckBox.isChecked()) {
                LogUtil.info(TAG, "start WX login >>>>");
                startWeixinLogin();
            } else {
                ToastUtil.showToast(this, R.string.login_toast_law_not_check);
            }
        } else if (id == R.id.third_qq) {
            if (lawCheckBox.isChecked()) {
                LogUtil.info(TAG, "start QQ login >>>>");
                startQqLogin();
            } else {
                ToastUtil.showToast(this, R.string.login_toast_law_not_check);
            }
        } else if (id == R.id.third_hw) {
            if (lawCheckBox.isChecked()) {
                LogUtil.info(TAG, "start hw login >>>>");
                startHuaweiLogin();
            } else {
                ToastUtil.showToast(this, R.string.login_toast_law_not_check);
            }
        }
    }


    /**
     * Remembers the running shake so a new shake can cancel it. It is reset to null only by the
     * end listener, which is added only when the account box background is a GradientDrawable.
     */
    private ValueAnimator shakeAnimator;

    private void shakeInputBoxes() {
        // Uses a unit of 3dp; on a screen with density 2.0 that is 6px, giving keyframes of -12,
        // 12, -6, 6 and 0 px along X.
        float shakeUnit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        if (shakeAnimator != null && shakeAnimator.isRunning()) {
            // Cancelling first stops two animators from writing translationX at once. Cancel also
            // fires the old animator's onAnimationEnd, which restores the stroke colour before the
            // new shake begins.
            shakeAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(-shakeUnit * 2, 2 * shakeUnit, -shakeUnit, shakeUnit, 0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                inputContainer.setTranslationX(v);
            }
        });
        if (accountContainer.getBackground() instanceof GradientDrawable) {
            // While the shake runs, both input box borders use bgcolor1; at the end (or on cancel)
            // they return to darkDividerColor.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ((GradientDrawable) accountContainer.getBackground()).setStroke(1, getResources().getColor(R.color.darkDividerColor));
                    ((GradientDrawable) passwordContainer.getBackground()).setStroke(1, getResources().getColor(R.color.darkDividerColor));
                    shakeAnimator = null;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    ((GradientDrawable) accountContainer.getBackground()).setStroke(1, getResources().getColor(R.color.bgcolor1));
                    ((GradientDrawable) passwordContainer.getBackground()).setStroke(1, getResources().getColor(R.color.bgcolor1));
                }
            });
        }
        animator.start();
        shakeAnimator = animator;
    }

    private void attemptAccountLogin() {
        // Checks run in order: account format first, then password length, so only the first
        // problem is reported. For example, a valid account with the password "12345" fails the
        // length check of at least 6 characters.
        final String account = accountInput.getText().toString();
        final String password = passwordInput.getText().toString();
        if (!AccountValidator.isValidAccount(account)) {
            ToastUtil.showToast(this, R.string.login_toast_account_invalid);
            shakeInputBoxes();
        } else if (TextUtils.isEmpty(password) || password.length() < 6) {
            ToastUtil.showToast(this, R.string.login_toast_password_invalid);
            shakeInputBoxes();
        } else {
            // Disabling the button blocks double submission. Every failure path below, and
            // submitLogin's onError, turns it back on; on success the screen finishes.
            loginButton.setEnabled(false);
            showLoadingDialog();
            // Mobile numbers go straight to submitLogin with type 1. Other accounts first sign in
            // through UrsLoginHelper, and only on success submit type 0 with the NEConfig id and
            // token attached.
            if (AccountValidator.isMobileNumber(account)) {
                LogUtil.info(TAG, "start MobileNumber login>>>" + account);
                submitLogin(new LoginParams(account, password, 1));
            } else {
                LogUtil.info(TAG, "start URS login>>>" + account);
                final UrsLoginHelper urs = new UrsLoginHelper(this, account, password);
                urs.login(new URSAPICallback() {

                    @Override
                    public void onSuccess(URSAPI api, Object obj, Object tag) {
                        // The callback tag must equal the account that was typed; any other tag is
                        // treated as a failure, with the same toast, re-enable, dialog close and
                        // shake as an error.
                        if (account.equals(tag)) {
                            LoginParams params = new LoginParams(account, password, 0);
                            String id = NEConfig.getId();
                            params.setUrsCredentials(id, NEConfig.getToken());
                            LogUtil.info(TAG, "URSlogin >>>> name :" + account + ",id:" + id);
                            submitLogin(params);
                        } else {
                            LogUtil.info(TAG, "URSlogin >>>>> not match account:" + account + ",tag:" + tag);
                            ToastUtil.showToast(ComicLoginActivity.this, R.string.login_toast_fail);
                            loginButton.setEnabled(true);
                            dismissLoadingDialog();
                            shakeInputBoxes();
                        }
                        // release() is called after either branch, so the helper is freed once per
                        // login attempt on both success and error.
                        urs.release();
                    }

                    @Override
                    public void onError(URSAPI api, int errorType, int code, Object obj, Object tag) {
                        LogUtil.info(TAG,
                                "URSlogin >>>>> onError errorType:" + errorType + ",code:" + code + ",tag:" + tag + ",des:"
                                        + obj);
                        // Two error categories map specific codes to specific toasts, with several
                        // codes sharing one message. Any other category or code falls back to the
                        // generic failure toast.
                        if (errorType == 1610612736) {
                            switch (code) {
                                case 423:
                                case 422:
                                    ToastUtil.showToast(ComicLoginActivity.this, R.string.login_code_422);
                                    break;
                                case 500:
                                case 503:
                                    ToastUtil.showToast(ComicLoginActivity.this, R.string.login_code_500);
                                    break;
                                case 460:
                                    ToastUtil.showToast(ComicLoginActivity.this, R.string.login_code_460);
                                    break;
                                case 420:
                                    ToastUtil.showToast(ComicLoginActivity.this, R.string.login_code_420);
                                    break;
                                case 412:
                                case 412414:
                                case 412415:
                                case 460416:
                                case 460417:
                                case 460418:
                                case 460419:
                                    ToastUtil.showToast(ComicLoginActivity.this, R.string.login_code_412);
                                    break;
                                default:
                                    ToastUtil.showToast(ComicLoginActivity.this, R.string.login_toast_fail);
                            }
                        } else if (errorType == 536870912) {
                            switch (code) {
                                case 2002:
                                case 2003:
                                case 2004:
                                case 2005:
                                    ToastUtil.showToast(ComicLoginActivity.this, R.string.common_error_network);
                                    break;
                                default:
                                    ToastUtil.showToast(ComicLoginActivity.this, R.string.login_toast_fail);
                            }
                        } else {
                            ToastUtil.showToast(ComicLoginActivity.this, R.string.login_toast_fail);
                        }
                        // Every error ends the same way: the button is re-enabled, the dialog
                        // closed, the helper released, and the inputs shaken.
                        loginButton.setEnabled(true);
                        dismissLoadingDialog();
                        urs.release();
                        shakeInputBoxes();
                    }
                });
            }
        }
    }

    /**
     * 显示对话框
     */
    private void showLoadingDialog() {
        // Skips a finishing activity so no window is shown for a screen that is going away.
        if (isFinishing()) {
            return;
        }
        // Created lazily once and reused on later attempts. It is made non-cancelable so the back
        // key cannot hide it while a request is in progress.
        if (loadingDialog == null) {
            loadingDialog = DialogHelper.createLoadingDialog(this);
        }
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * 尝试关闭对话框
     */
    private void dismissLoadingDialog() {
        // dismiss() can throw if the dialog's window is no longer attached; the exception is
        // logged instead of crashing the login callback.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.info(TAG, "dismissDialogIfNeeded Exception:" + e.getMessage());
        }
    }

    private void openMobileRegister() {
        // Opens the same code screen that the forgot-password dialog opens with 2; here the
        // argument is 1.
        ComicLoginGetCodeActivity.start(ComicLoginActivity.this, 1);
    }

    private void showForgetPasswordDialog() {
        // Option 0 opens the account password recovery page in ComicWapActivity, and option 1
        // opens the code screen with 2. The checked flag is ignored, so each tap acts at once.
        Dialog dialog = DialogHelper.createMultiChoiceDialog(this, getString(R.string.login_forget_password_urs), getString(R.string.login_forget_password_mobile), new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                switch (i) {
                    case 0:
                        ComicWapActivity.start(ComicLoginActivity.this, "https://reg.account.example/getpasswd/RetakePassword.jsp");
                        break;
                    case 1:
                        ComicLoginGetCodeActivity.start(ComicLoginActivity.this, 2);
                        break;
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void startWeiboLogin() {
        // Creates a fresh handler on each tap and keeps it in the field so onActivityResult can
        // pass the returned result to it.
        weiboSsoHandler = ThirdAccountManager.createWeiboSsoHandler(this);
        weiboSsoHandler.a(new ComicLoginActivity.WeiboLoginListener());
    }

    /**
     * The overload taking a token saves it and submits the login only when token.a() returns true,
     * otherwise it toasts "invalid token". The no-argument overload shows the cancel toast. The
     * overload taking f shows error.a(), with error.b() appended on a new line when that is
     * non-empty.
     */
    class WeiboLoginListener implements e {

        @Override
        public void a(com.sina.weibo.sdk.auth.c_2 token) {
            if (token.a()) {
                WeiboTokenStore.save(ComicLoginActivity.this, token);
                LogUtil.info(TAG, "Weibo access token success ,start login >>>");
                loginWithWeiboToken(token);
            } else {
                ToastUtil.showToast(ComicLoginActivity.this, "invalid token");
            }
        }

        @Override
        public void a() {
            ToastUtil.showToast(ComicLoginActivity.this, R.string.login_toast_third_cancel);
            LogUtil.info(TAG, "Weibo Login Cancel >>>");
        }

        @Override
        public void a(f error) {
            String code = error.b();
            String message = error.a();
            if (!TextUtils.isEmpty(code)) {
                message += "\nObtained the code: " + code;
            }
            ToastUtil.showToast(ComicLoginActivity.this, message);
            LogUtil.info(TAG, "Weibo Login fail code >>>" + code);
        }
    }

    private void loginWithWeiboToken(@NonNull com.sina.weibo.sdk.auth.c_2 token) {
        // Submits type 2 with token.b() and token.c(). The loading dialog is shown after the
        // request is sent, which is the reverse of the account path's order.
        submitLogin(new LoginParams(token.b(), token.c(), 2));
        showLoadingDialog();
    }

    private void startWeixinLogin() {
        // No callback is passed; the token comes back as a SuccessMessageEvent of type 376,
        // handled in onEventMainThread.
        WeixinLoginHelper.login(this);
    }

    private void startQqLogin() {
        qqAuthHandler = ThirdAccountManager.getQqHandler();
        // Authorization starts only when qqAuthHandler.c() returns false. The last argument is
        // true unless ThirdAccountManager reports SSO as disabled.
        if (!qqAuthHandler.c()) {
            qqAuthHandler.a(this, "all", qqLoginListener, ThirdAccountManager.isQqSsoDisabled() ? false : true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once a Weibo handler exists, every result is forwarded to it regardless of request code.
        // QQ gets results only for request codes 11101 and 10102, and receives the same
        // qqLoginListener instance that startQqLogin passed.
        if (weiboSsoHandler != null) {
            weiboSsoHandler.a(requestCode, resultCode, data);
        }
        if (requestCode == 11101 || requestCode == 10102) {
            c_2.a(requestCode, resultCode, data, qqLoginListener);
        }
    }

    public void onEventMainThread(@NonNull SuccessMessageEvent event) {
        switch (event.type) {
            case 258:
                // submitLogin's success path also posts a type-258 event; this handler acts on a
                // type-258 event only when its transactionId equals pendingTransactionId.
                if (pendingTransactionId == event.transactionId) {
                    ToastUtil.showToast(this, R.string.login_toast_success);
                    loginSucceeded = true;
                    dismissLoadingDialog();
                    finish();
                }
                break;
            case 376:
                // When event.data is a WeixinTokenResult, its openId and accessToken are submitted
                // as type 5. Any other data is only logged, with no toast and no dialog.
                if (event.data instanceof WeixinTokenResult) {
                    WeixinTokenResult result = (WeixinTokenResult) event.data;
                    LogUtil.info(TAG, "get weixin token success: " + result.toString());
                    submitLogin(new LoginParams(result.getOpenId(), result.getAccessToken(), 5));
                    showLoadingDialog();
                } else {
                    LogUtil.info(TAG, "get weixin token fail " + event.code + ": " + event.data);
                }
                break;
        }
    }

    public void onEventMainThread(@NonNull ErrorMessageEvent event) {
        switch (event.type) {
            case 258:
                // Uses the same code-to-toast mapping as submitLogin's onError: 1 means wrong
                // password, 2 means unknown account, and -61408 means a network error.
                if (pendingTransactionId == event.transactionId) {
                    switch (event.code) {
                        case 1:
                            ToastUtil.showToast(this, R.string.login_toast_password_err);
                            break;
                        case 2:
                            ToastUtil.showToast(this, R.string.login_toast_account_not_exist);
                            break;
                        case -61408:
                            ToastUtil.showToast(this, R.string.common_error_network);
                            break;
                        default:
                            ToastUtil.showToast(this, R.string.login_toast_fail);
                            break;
                    }
                    loginButton.setEnabled(true);
                    dismissLoadingDialog();
                    LogUtil.info(TAG, "TRANSACTION LOGIN FAIL >>>" + event.code);
                }
                // Sits outside the transaction check, so every type-258 error event shakes the
                // inputs, even one that belongs to a different transaction.
                shakeInputBoxes();
                break;
        }
    }

    /**
     * Kept in a field so startQqLogin and onActivityResult hand the QQ SDK the same listener. The
     * overload taking an Object continues only for a JSONObject that holds both "openid" and
     * "access_token", submitting them as type 9. A missing key throws JSONException, which is only
     * logged, so no dialog or toast appears.
     */
    private b_2 qqLoginListener = new b_2() {
        @Override
        public void a(@Nullable Object o) {
            LogUtil.info(TAG, "QQLoginListener onComplete>>>>");
            if (o != null) {
                if (o instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) o;
                    try {
                        String openID = jsonObject.getString("openid");
                        String accessToken = jsonObject.getString("access_token");
                        LoginParams params = new LoginParams(openID, accessToken, 9);
                        showLoadingDialog();
                        submitLogin(params);
                        LogUtil.info(TAG, "to qq login>>>>");
                    } catch (JSONException e) {
                        LogUtil.info(TAG, "QQLoginListener JSONException>>>>e:" + e.getMessage());
                    }
                }
            }
        }

        @Override
        public void a(@NonNull d_2 uiError) {
            // Shows the error object's c field as the toast and logs its b field; the cancel
            // overload below only logs.
            ToastUtil.showToast(ComicLoginActivity.this, uiError.c);
            LogUtil.info(TAG, "QQ login exception : " + uiError.b);
        }

        @Override
        public void a() {
            LogUtil.info(TAG, "QQ login onCancel>>>>");
        }
    };

    /**
     * Runs on every exit, whether by back, the top-bar back button or a successful login, so each
     * mode's report reflects the session state at that moment. setResult must come before
     * super.finish() for the caller to receive it.
     */
    @Override
    public void finish() {
        switch (loginMode) {
            case LOGIN_MODE_RELOGIN:
                postSettingChangedEvent();
                break;
            case LOGIN_MODE_NONE:
            case LOGIN_MODE_WAP:
            case LOGIN_MODE_YUEPIAO:
            case LOGIN_MODE_TOPIC:
            case REQUEST_YUEPIAO:
            case LOGIN_MODE_TOPIC_ALT:
                // Checks the session rather than loginSucceeded. For example, a user who already
                // had a valid session and simply presses back still returns RESULT_OK.
                if (isLoggedIn()) {
                    setResult(Activity.RESULT_OK);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }
                break;
            case LOGIN_MODE_ACTIVITY:
                openWapPage();
                break;
            case LOGIN_MODE_VIP:
                openVipPay();
                break;
            case LOGIN_MODE_WAP_OUTER:
                EventBusHelper.getDefault().post(new LoginResultEvent(1, isLoggedIn()));
                break;
            case LOGIN_MODE_COVER_OUTER:
                // On success the URL and the current DownloadStats user id are stored as pending
                // values for other code to pick up; without a valid session the result is
                // RESULT_CANCELED and nothing is stored.
                if (isLoggedIn()) {
                    setResult(Activity.RESULT_OK);
                    if (wapUrl != null) {
                        AppUtils.setPendingWapUrl(wapUrl);
                        AppUtils.setPendingUserId(com.netease.cartoonreader.data.DownloadStats.getInstance().getUserId());
                    }
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }
                break;
            case LOGIN_MODE_VIP_INVITE:
                openVipInvitePay();
                break;
        }
        super.finish();
        // Replaces the default exit animation: the screen below stays in place while this one
        // slides out toward the bottom.
        overridePendingTransition(R.anim.base_stay_orig, R.anim.base_slide_bottom_out);
    }

    private void clearUserSession() {
        // Clears the session held by the DownloadStats singleton.
        com.netease.cartoonreader.data.DownloadStats.getInstance().clearSession();
    }

    private void postSettingChangedEvent() {
        // In relogin mode, leaving without a successful login posts ComicSettingEvent(null, 1);
        // after a success, nothing is posted.
        if (!loginSucceeded) {
            EventBusHelper.getDefault().post(new ComicSettingEvent(null, 1));
        }
    }

    private void openWapPage() {
        // Opens the web page with the share image only when the user is logged in and a URL was
        // supplied.
        if (isLoggedIn() && !TextUtils.isEmpty(wapUrl)) {
            ComicWapActivity.startWithShareImage(this, wapUrl, shareImageUrl);
        }
    }

    private void openVipPay() {
        // wapUrl only decides whether the pay screen opens and is not passed to it. This call uses
        // 6 and 10, while openVipInvitePay uses 7 and 10.
        if (isLoggedIn() && !TextUtils.isEmpty(wapUrl)) {
            ComicPayActivity.start(this, 6, 10);
        }
    }

    private void openVipInvitePay() {
        if (isLoggedIn() && !TextUtils.isEmpty(wapUrl)) {
            ComicPayActivity.start(this, 7, 10);
        }
    }

    private boolean isLoggedIn() {
        // A session counts as logged in only when SessionHolder has current params and they have
        // not expired.
        LoginParams params = SessionHolder.current();
        return params != null && !params.isExpired();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so no events are delivered to a destroyed
        // activity.
        EventBusHelper.unregister(this);
    }

    @Override
    protected void onPause() {
        if (loginSucceeded) {
            // After a successful login this records the "z-40" statistic with the device id; it
            // runs on each pause, including the one that follows finish().
            StatHelper.recordEvent("z-40", DeviceUtil.getDeviceId(ComicLoginActivity.this));
        }
        super.onPause();
    }

    private void startHuaweiLogin() {
        HMSAgent.b_2.a(true, new com.huawei.android.hms.agent.hwid.a.a_2() {
            @Override
            public void a(int i, @Nullable SignInHuaweiId signInHuaweiId) {
                // Only result code 0 with a non-null account counts as success. The display name
                // and photo URL are attached as profile data on the type-8 login. Any other result
                // shows the generic failure toast.
                if (i == 0 && signInHuaweiId != null) {
                    LogUtil.info(TAG, "hw login success : " + signInHuaweiId.getDisplayName());
                    LoginParams params = new LoginParams(signInHuaweiId.getOpenId(), signInHuaweiId.getAccessToken(), 8);
                    params.setProfile(signInHuaweiId.getDisplayName(), signInHuaweiId.getPhotoUrl());
                    showLoadingDialog();
                    submitLogin(params);
                } else {
                    ToastUtil.showToast(ComicLoginActivity.this, R.string.login_toast_fail);
                    LogUtil.info(TAG, "hw login exception : " + i);
                }
            }
        });
    }

    /**
     * Every sign-in path ends here. On success, local user data is cleared, a type-258
     * SuccessMessageEvent carrying the returned params is posted, loginSucceeded is set and the
     * screen finishes, so finish() reports according to loginMode. On error, the codes are mapped
     * to toasts and the button, dialog and input boxes are reset so the user can retry.
     */
    private void submitLogin(LoginParams params) {
        new LoginRequest(params, false).execute(new ResponseCallback<LoginParams>() {
            @Override
            public void onSuccess(LoginParams data) {
                UserDataManager.clearLocalData();
                EventBusHelper.getDefault().post(new SuccessMessageEvent(0, 0, 258, data));
                ToastUtil.showToast(ComicLoginActivity.this, R.string.login_toast_success);
                loginSucceeded = true;
                dismissLoadingDialog();
                finish();
            }

            @Override
            public void onError(@NonNull LoginError error) {
                switch (error.errorCode) {
                    case 1:
                        ToastUtil.showToast(ComicLoginActivity.this, R.string.login_toast_password_err);
                        break;
                    case 2:
                        ToastUtil.showToast(ComicLoginActivity.this, R.string.login_toast_account_not_exist);
                        break;
                    case -61408:
                        ToastUtil.showToast(ComicLoginActivity.this, R.string.common_error_network);
                        break;
                    default:
                        ToastUtil.showToast(ComicLoginActivity.this, R.string.login_toast_fail);
                        break;
                }
                loginButton.setEnabled(true);
                dismissLoadingDialog();
                shakeInputBoxes();
            }
        });
    }

}
