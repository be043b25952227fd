/*
 * Collects a phone number and an image captcha answer, sends them through ScoreManager, and opens
 * ComicLoginFillPasswordActivity when the matching success event arrives. The actionType from the
 * intent picks the title and the ScoreManager call: 1 gives the register title and sendStringPair,
 * and any other value gives the forgotten-number title and sendStringPairAlt. Typing a number that
 * passes StringValidator.matchesPattern2 shows and loads the captcha image, and tapping the image
 * reloads it. The activity registers with EventBus in onCreate and unregisters in onDestroy. Its
 * two event handlers react only to events whose what is 386 and whose requestId equals the one
 * stored by the last submission.
 */
package com.netease.cartoonreader.activity;

import app.core.ApiConfig;
import app.core.BaseActivity2;
import app.core.ByteStringDecoder;
import app.core.CommonUtils;
import app.core.EventBus;
import app.core.ImageLoader2;
import app.core.NonNull;
import app.core.Nullable2;
import app.core.ScoreManager;
import app.core.StringValidator;
import app.core.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;

public class ComicLoginGetCodeActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Stores actionType under the decoded key. onCreate reads it back with the same key.
     */
    public static void start(@NonNull Context context, int actionType) {
        Intent intent = new Intent(context, ComicLoginGetCodeActivity.class);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), actionType);
        context.startActivity(intent);
    }

    /**
     * Holds the id returned by the last ScoreManager submission. Both event handlers compare it
     * with event.requestId, so replies to other requests are ignored.
     */
    private int requestId;
    private View backButton;
    private TextView titleView;
    private EditText phoneEdit;
    private Button nextButton;
    private EditText verifyCodeEdit;
    private ImageView verifyCodeImage;
    /**
     * Holds the last number that passed the validator. It is set while typing and again on submit,
     * reused to reload the captcha, and passed on to the next screen.
     */
    private String phoneNumber;
    private String verifyCode;
    private int actionType;
    /**
     * Format string that loadVerifyImage fills with actionType, the phone number and the current
     * time, in that order.
     */
    @NonNull
    private String captchaUrlFormat = ApiConfig.captchaBaseUrl + ByteStringDecoder.decode(new byte[]{});

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.init(this);
        setContentView(R.layout.ar);
        EventBus.register(this);
        // A missing extra falls back to 1, the register path.
        actionType = getIntExtra(ByteStringDecoder.decode(new byte[]{}), 1);
        initViews();
    }

    private void initViews() {
        backButton = findViewById(R.id.top_bar_back);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.top_bar_title);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setText(actionType == 1 ? R.string.login_mobile_register_title : R.string.login_mobile_forget_number_title);
        phoneEdit = findViewById(R.id.number);
        verifyCodeEdit = findViewById(R.id.verify_edit);
        verifyCodeImage = findViewById(R.id.verify_code);
        verifyCodeImage.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(@Nullable2 Editable s) {
                // Each edit that leaves a valid number reloads the captcha. Invalid text leaves
                // the image and phoneNumber as they were.
                if (s != null) {
                    if (StringValidator.matchesPattern2(s.toString())) {
                        verifyCodeImage.setVisibility(View.VISIBLE);
                        phoneNumber = s.toString();
                        loadVerifyImage(phoneNumber);
                    }
                }
            }
        });
        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(this);
    }

    private void loadVerifyImage(String phoneStr) {
        // Adding the current millisecond time makes consecutive reloads produce different URLs.
        // For example, two taps one second apart differ only in the last argument.
        String url = String.format(captchaUrlFormat, actionType, phoneStr, String.valueOf(System.currentTimeMillis()));
        ImageLoader2.loadImage(verifyCodeImage, url, -1);
    }

    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        if (id == R.id.top_bar_back) {
            finish();
        } else if (id == R.id.next) {
            String phoneStr = phoneEdit.getText().toString();
            verifyCode = verifyCodeEdit.getText().toString();

            if (StringValidator.matchesPattern2(phoneStr)) {
                phoneNumber = phoneStr;
                // An empty captcha answer shows a toast and returns before any request is sent, so
                // the button stays enabled.
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtils.showTextToast(this, ByteStringDecoder.decode(new byte[]{}));
                    return;
                }
                if (actionType == 1) {
                    requestId = ScoreManager.getInstance().sendStringPair(phoneNumber, verifyCode);
                } else {
                    requestId = ScoreManager.getInstance().sendStringPairAlt(phoneNumber, verifyCode);
                }
                // The button stays disabled until a success or error event with the matching
                // requestId re-enables it. This blocks a second submission while one is pending.
                nextButton.setEnabled(false);

            } else {
                ToastUtils.showResourceToast(this, R.string.login_mobile_toast_wrong_number);
            }
        } else if (id == R.id.verify_code) {

            // Reloads with the last valid number, not the current text of the field.
            loadVerifyImage(phoneNumber);
        }
    }

    public void onEventMainThread(@NonNull SuccessMessageEvent event) {
        // On success, the same actionType, number and captcha answer are handed to the password
        // step.
        if (event.what == 386 && requestId == event.requestId) {
            nextButton.setEnabled(true);
            ComicLoginFillPasswordActivity.start(this, actionType, phoneNumber, verifyCode);
            ToastUtils.showResourceToast(this, R.string.login_mobile_toast_sms_success);
        }
    }

    public void onEventMainThread(@NonNull ErrorMessageEvent event) {
        if (event.what == 386 && requestId == event.requestId) {
            nextButton.setEnabled(true);
            switch (event.errorCode) {
                case -61408: //网络不可用
                    ToastUtils.showResourceToast(this, R.string.common_error_no_network);
                    break;
                case 101:
                    ToastUtils.showResourceToast(this, R.string.login_mobile_toast_sms_server_busy);
                    break;
                case 202://格式不正确
                    ToastUtils.showResourceToast(this, R.string.login_mobile_toast_sms_format_error);
                    break;

                case 701: //已注册
                    ToastUtils.showResourceToast(this, R.string.login_mobile_toast_registered);
                    // After this error, a fresh captcha is loaded so the user can retry, but only
                    // if a number was recorded.
                    if (!TextUtils.isEmpty(phoneNumber))
                        loadVerifyImage(phoneNumber);
                    break;
                case 704: //未注册
                    ToastUtils.showResourceToast(this, R.string.login_mobile_toast_unregistered);
                    break;
                case 703: //发送验证码次数过多
                    ToastUtils.showResourceToast(this, R.string.login_mobile_toast_code_over_max);
                    break;
                case 707: //图形验证码错误
                    ToastUtils.showResourceToast(this, R.string.login_mobile_toast_sms_image_code_invalid);
                    break;
                case 9999:
                    ToastUtils.showResourceToast(this, R.string.login_mobile_later);
                    break;
                default:
                    ToastUtils.showResourceToast(this, R.string.login_mobile_toast_sms_server_unknow_exception);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events reach the activity after it is
        // destroyed.
        EventBus.unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 33 reloads the captcha, and only if a number is
        // known. super is called in every case.
        if (resultCode == RESULT_OK && requestCode == 33) {
            if(!TextUtils.isEmpty(phoneNumber))
                loadVerifyImage(phoneNumber);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
