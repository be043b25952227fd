/*
 * Second step of mobile registration or password reset: the user enters the SMS code and a
 * password, which are submitted as a registration (type 1) or a password reset (type 2). A
 * 60-second countdown starts as soon as the screen opens, because the previous screen has already
 * sent a code. A new code can only be requested once the countdown has finished. Two request ids
 * route the events: sendRequestId matches type 386 resend results, and registerRequestId matches
 * type 387 registration and type 388 reset results. A successful registration or reset goes back
 * to login through ComicLoginActivity.backToLogin. A failed one shows a toast for the error code
 * and enables the form again.
 */
package com.netease.cartoonreader.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.transaction.event.EventBus;
import com.transaction.event.TransactionFailureEvent;
import com.transaction.event.TransactionSuccessEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.service.AccountService;
import com.netease.cartoonreader.util.DialogFactory;
import com.netease.cartoonreader.util.ToastUtil;
import com.netease.cartoonreader.util.Validator;

public class ComicLoginMobileSMSActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context mContext, int mobileType, String mobileNumber) {
        Intent intent = new Intent(mContext, ComicLoginMobileSMSActivity.class);
        intent.putExtra("extra_mobile_type", mobileType);
        intent.putExtra("extra_mobile_number", mobileNumber);
        mContext.startActivity(intent);
    }

    private int mobileType;
    private String mobileNumber;

    private View backButton;
    private TextView titleView;
    private TextView tipView;
    private EditText codeInput;
    private TextView resendView;
    private EditText passwordInput;
    private ImageView showPasswordIcon;
    private Button nextButton;

    private Dialog loadingDialog;
    /**
     * Runs for 60000 ms and ticks every 1000 ms; each tick writes the remaining whole seconds into
     * the resend label.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59999 ms left shows as 59 and 999 ms shows as 0.
            resendView.setText(String.format(getString(R.string.login_mobile_register_sms_resend_tip), (int) (millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            // Restoring the plain resend text is what lets onClick accept the next resend tap.
            resendView.setText(R.string.login_mobile_register_sms_resend);
            countDownTimer.cancel();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comic_login_mobile_sms);
        EventBus.register(this);
        mobileType = getIntExtra("extra_mobile_type", 1);
        mobileNumber = getStringExtra("extra_mobile_number");

        initViews();
        // The first code was sent by the previous screen, so the countdown starts right away.
        countDownTimer.start();
    }

    private void initViews() {
        backButton = findViewById(R.id.top_bar_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.top_bar_title);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setText(R.string.login_mobile_register_sms_title);

        tipView = (TextView) findViewById(R.id.tip);
        tipView.setText(String.format(getString(R.string.login_mobile_register_sms_tip), mobileNumber));
        codeInput = (EditText) findViewById(R.id.code);
        resendView = (TextView) findViewById(R.id.code_resend);
        passwordInput = (EditText) findViewById(R.id.password);
        showPasswordIcon = (ImageView) findViewById(R.id.show_pas);
        nextButton = (Button) findViewById(R.id.next);

        resendView.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private int sendRequestId;

    /**
     * Only types 1 and 2 send a request; with any other type the countdown restarts but no request
     * is made.
     */
    private void requestSmsCode() {
        countDownTimer.start();
        switch (mobileType) {
            case 1:
                sendRequestId = AccountService.getInstance().requestRegisterSmsCode(mobileNumber);
                break;
            case 2:
                sendRequestId = AccountService.getInstance().requestResetSmsCode(mobileNumber);
                break;
        }
    }

    /**
     * Shared by registration and reset, because only one submit can be pending while the button is
     * disabled.
     */
    private int registerRequestId;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
            case R.id.code_resend:
                // A resend is allowed only while the label holds exactly the resend text, which
                // onFinish sets; during the countdown the label holds the seconds tip, so taps are
                // ignored.
                if (resendView.getText().toString().equals(getString(R.string.login_mobile_register_sms_resend))) {
                    requestSmsCode();
                }
                break;
            case R.id.show_pas:
                // Toggles the drawable level between 0 and 1: abs(0 - 1) = 1 and abs(1 - 1) = 0;
                // level 1 shows the password in plain text.
                int level = Math.abs(showPasswordIcon.getDrawable().getLevel() - 1);
                showPasswordIcon.getDrawable().setLevel(level);
                if (level == 1) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                // Changing the input type can move the cursor, so the caret is put back at the end
                // of the text.
                passwordInput.setSelection(passwordInput.getText().toString().length());
                break;
            case R.id.next:
                String code = codeInput.getText().toString();
                String password = passwordInput.getText().toString();
                // Both fields must be non-empty before the password rule is checked; otherwise a
                // single toast asks for both.
                if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(password)) {
                    if (!Validator.isValidPassword(password)) {
                        ToastUtil.show(this, R.string.login_toast_password_invalid);
                    } else {
                        // The button stays disabled and the loading dialog stays visible until a
                        // 387 or 388 event with a matching id arrives.
                        nextButton.setEnabled(false);
                        showLoading();
                        switch (mobileType) {
                            case 1:

                                registerRequestId = AccountService.getInstance().registerByMobile(mobileNumber, code, password);
                                break;
                            case 2:

                                registerRequestId = AccountService.getInstance().resetPasswordByMobile(mobileNumber, code, password);
                                break;
                        }
                    }
                } else {
                    ToastUtil.show(this, R.string.login_mobile_code_password_null);
                }
                break;
        }
    }

    /**
     * The dialog is created on first use and reused afterwards.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(this);
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void onEventMainThread(TransactionSuccessEvent event) {
        switch (event.type) {
            case 386: //请求短信验证码
                // Only answers to a resend from this screen match; sendRequestId stays 0 until
                // requestSmsCode runs.
                if (sendRequestId == event.id) {
                    ToastUtil.show(this, R.string.login_mobile_toast_sms_success);
                    countDownTimer.start();
                }
                break;
            case 387: //手机号注册
                if (registerRequestId == event.id) {
                    nextButton.setEnabled(true);
                    dismissLoading();
                    ToastUtil.show(this, R.string.login_mobile_toast_register_success);
                    // After a successful registration the user is returned to the login screen.
                    ComicLoginActivity.backToLogin(this);
                }
                break;
            case 388: //手机号重置密码
                if (registerRequestId == event.id) {
                    nextButton.setEnabled(true);
                    dismissLoading();
                    ToastUtil.show(this, R.string.login_mobile_toast_reset_password_success);
                    ComicLoginActivity.backToLogin(this);
                }
                break;
        }
    }

    public void onEventMainThread(TransactionFailureEvent event) {
        switch (event.type) {
            case 386: //请求短信验证码
                if (sendRequestId == event.id) {
                    // Uses the same code-to-toast mapping as the number screen; nothing needs
                    // enabling here, because resending never disables the button.
                    switch (event.errorCode) {
                        case 202:
                            ToastUtil.show(this, R.string.login_mobile_toast_sms_format_error);
                            break;
                        case 101:
                            ToastUtil.show(this, R.string.login_mobile_toast_sms_server_busy);
                            break;
                        case 703:
                            ToastUtil.show(this, R.string.login_mobile_toast_code_over_max);
                            break;
                        case 701:
                            ToastUtil.show(this, R.string.login_mobile_toast_registered);
                            break;
                        case 704:
                            ToastUtil.show(this, R.string.login_mobile_toast_unregistered);
                            break;
                        case -61408: //网络连接失败
                            ToastUtil.show(this, R.string.common_error_no_network);
                            break;
                        default:
                            ToastUtil.show(this, R.string.login_mobile_toast_sms_server_unknow_exception);
                            break;
                    }
                }
                break;
            case 387: //手机号注册
                if (registerRequestId == event.id) {
                    // Code 702 means the SMS code has expired; codes not listed show the generic
                    // registration failure.
                    switch (event.errorCode) {

                        case 202:
                            ToastUtil.show(this, R.string.login_mobile_toast_sms_format_error);
                            break;
                        case 101:
                            ToastUtil.show(this, R.string.login_mobile_toast_sms_server_busy);
                            break;
                        case 701:
                            ToastUtil.show(this, R.string.login_mobile_toast_registered);
                            break;
                        case 702:
                            ToastUtil.show(this, R.string.login_mobile_toast_sms_out_of_date);
                            break;
                        default:
                            ToastUtil.show(this, R.string.login_mobile_toast_register_fail);
                            break;
                    }
                    // The form is enabled again only after the toast, and only for the matching
                    // request id.
                    nextButton.setEnabled(true);
                    dismissLoading();
                }
                break;
            case 388: //手机号重置密码
                if (registerRequestId == event.id) {
                    // The reset uses its own mapping: 704 means the number is not registered, and
                    // codes not listed show the generic reset failure.
                    switch (event.errorCode) {

                        case 202:
                            ToastUtil.show(this, R.string.login_mobile_toast_sms_format_error);
                            break;
                        case 101:
                            ToastUtil.show(this, R.string.login_mobile_toast_sms_server_busy);
                            break;
                        case 702:
                            ToastUtil.show(this, R.string.login_mobile_toast_sms_out_of_date);
                            break;
                        case 704:
                            ToastUtil.show(this, R.string.login_mobile_toast_unregistered);
                            break;
                        default:
                            ToastUtil.show(this, R.string.login_mobile_toast_reset_password_fail);
                            break;
                    }
                    nextButton.setEnabled(true);
                    dismissLoading();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
        // Cancelling stops further ticks from writing to the label, and the field is set to null
        // once the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
