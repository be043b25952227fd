/*
 * First step of mobile registration or password reset: the user enters a phone number, and once it
 * passes validation an SMS code is requested for it. A mobileType of 1 selects registration; any
 * other value selects reset, both for the title and for the AccountService call. The returned
 * request id is stored and compared with the ids of type 386 events, so only the answer to this
 * screen's own request is handled. On success the SMS screen opens with the same type and number.
 * On failure the error code is turned into a toast, and the Next button, disabled while the
 * request runs, is enabled again.
 */
package com.netease.cartoonreader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.transaction.event.EventBus;
import com.transaction.event.TransactionFailureEvent;
import com.transaction.event.TransactionSuccessEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.service.AccountService;
import com.netease.cartoonreader.util.ToastUtil;
import com.netease.cartoonreader.util.Validator;

public class ComicLoginMobileNumberActivity extends BaseActivity implements View.OnClickListener {

    /**
     * mobileType 1 means register; any other value is treated as password reset on this screen.
     */
    public static void start(Context mContext, int mobileType) {

        Intent intent = new Intent(mContext, ComicLoginMobileNumberActivity.class);
        intent.putExtra("extra_mobile_type", mobileType);
        mContext.startActivity(intent);
    }

    private int mobileType;

    private View backButton;
    private TextView titleView;
    private EditText numberInput;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comic_login_mobile_number);
        EventBus.register(this);
        // Without the extra, the screen defaults to registration.
        mobileType = getIntExtra("extra_mobile_type", 1);
        initViews();
    }

    private void initViews() {

        backButton = findViewById(R.id.top_bar_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.top_bar_title);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setText(
                mobileType == 1 ?
                        R.string.login_mobile_register_title
                        : R.string.login_mobile_forget_number_title);

        numberInput = (EditText) findViewById(R.id.number);

        nextButton = (Button) findViewById(R.id.next);
        nextButton.setOnClickListener(this);
    }

    /**
     * Set only after the number passes validation; it is the number forwarded to the SMS screen.
     */
    private String mobileNumber;
    /**
     * Holds the id from the last SMS request, so that 386 events from other requests are ignored.
     */
    private int smsRequestId;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
            case R.id.next:
                String number = numberInput.getText().toString();
                if (Validator.isValidMobileNumber(number)) {
                    mobileNumber = number;

                    if (mobileType == 1) {
                        smsRequestId = AccountService.getInstance().requestRegisterSmsCode(mobileNumber);
                    } else {
                        smsRequestId = AccountService.getInstance().requestResetSmsCode(mobileNumber);
                    }

                    // Blocks duplicate requests until a 386 event with a matching id enables the
                    // button again.
                    nextButton.setEnabled(false);
                } else {
                    ToastUtil.show(this, R.string.login_mobile_toast_wrong_number);
                }
                break;
        }
    }

    public void onEventMainThread(TransactionSuccessEvent event) {
        switch (event.type) {
            case 386: //请求短信验证码
                // Events from requests started elsewhere carry other ids and are skipped.
                if (smsRequestId == event.id) {


                    nextButton.setEnabled(true);

                    // This screen is not finished, so going back from the SMS screen returns to
                    // the number entry.
                    ComicLoginMobileSMSActivity.start(this, mobileType, mobileNumber);
                    ToastUtil.show(this, R.string.login_mobile_toast_sms_success);
                }
                break;
        }
    }

    public void onEventMainThread(TransactionFailureEvent event) {
        switch (event.type) {
            case 386: //请求短信验证码
                if (smsRequestId == event.id) {
                    nextButton.setEnabled(true);
                    // Each known server code has its own toast; -61408 is a network failure, and
                    // any code not listed shows the generic unknown-error toast.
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
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching the destroyed screen.
        EventBus.unregister(this);
    }
}
