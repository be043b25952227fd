/*
 * Handles the step after a login QR code is scanned. readIntent takes the scanned content from the
 * intent, calls SettingsManager.requestQrLogin with it and keeps the returned requestId. The two
 * onEventMainThread methods act only on code-410 events carrying that id: a success shows a panel
 * with the current user's nickname and avatar, and an error shows a failure view. The state field
 * records which view is showing. Confirming calls confirmQrLogin, while leaving from the prompt
 * calls cancelQrLogin; both set RESULT_OK. The ObjectRegistry registration in onCreate is paired
 * with the unregistration in onDestroy.
 */
package com.netease.cartoonreader.activity;

import app.core.UserManager;
import app.core.BaseActivity2;
import app.core.ByteStringDecoder;
import app.core.CommonUtils;
import app.core.CompatStubs;
import app.core.ImageLoader2;
import app.core.NonNull;
import app.core.ObjectRegistry;
import app.core.SettingsManager;
import app.core.UserInfo;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.CircularImageView;

public class QrSacnResultActivity extends BaseActivity2 implements View.OnClickListener {

    private static final String scanTag = ByteStringDecoder.decode(new byte[]{});

    private View loadingLayout;
    private ProgressBar loadingProgress;
    private TextView loadingText;
    private Button scanButton;
    private ProgressBar failedProgress;
    private ViewStub loginStub;
    /**
     * Scanned content from the intent, passed as-is to requestQrLogin, confirmQrLogin and
     * cancelQrLogin.
     */
    private String qrContent;

    /**
     * Id returned by requestQrLogin; replies are matched against it so that events for other
     * requests are ignored. It stays 0 when no content arrived.
     */
    private int requestId;

    /**
     * Initial loading view, login prompt showing, failure showing; only STATE_LOGIN_PROMPT changes
     * what leaving the screen does.
     */
    private static final int STATE_INITIAL      = 0;
    private static final int STATE_LOGIN_PROMPT = 1;
    private static final int STATE_FAILED = 2;

    private int state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonUtils.initActivity(this);

        // Registered before readIntent sends the request, and unregistered in onDestroy.
        ObjectRegistry.register(this);

        setContentView(R.layout.ax);

        readIntent();

        state = STATE_INITIAL;

        initViews();
    }

    @Override
    public void onDestroy() {
        ObjectRegistry.unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.title_middle);
        title.setText(R.string.scan_res_title);
        findViewById(R.id.title_left).setOnClickListener(this);

        loadingLayout = findViewById(R.id.scan_loading_layout);
        loadingText = (TextView)findViewById(R.id.scan_loading_tv);
        loadingProgress = (ProgressBar)findViewById(R.id.scan_loading_pb);
        failedProgress = (ProgressBar)findViewById(R.id.scan_load_failed_pb);

        loginStub = (ViewStub)findViewById(R.id.login_stub_layout);

        scanButton = (Button)findViewById(R.id.scan_button);
        scanButton.setOnClickListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            qrContent = intent.getStringExtra(ByteStringDecoder.decode(new byte[]{}));
            if (qrContent != null) {
                // The request is sent only when the extra is present; otherwise nothing is
                // requested.
                requestId = SettingsManager.getInstance().requestQrLogin(qrContent);
            }
        }
    }

    private void confirmLogin() {
        // RESULT_OK makes QrcodeActivity's REQUEST_SCAN_RESULT handler finish the scanner as well.
        SettingsManager.getInstance().confirmQrLogin(qrContent, ByteStringDecoder.decode(new byte[]{}));
        setResult(RESULT_OK);
        finish();
    }

    private void showLoginPanel() {
        state = STATE_LOGIN_PROMPT;
        loadingLayout.setVisibility(View.INVISIBLE);

        // ViewStub.setLayoutInflater exists only from API 16; earlier versions inflate with the
        // stub's default inflater.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            loginStub.setLayoutInflater(LayoutInflater.from(this));
        }

        // A ViewStub can be inflated only once, so this method relies on being reached once per
        // screen.
        View inflted = loginStub.inflate();

        CircularImageView loginImage = (CircularImageView) inflted.findViewById(R.id.login_img);
        TextView loginName = (TextView) inflted.findViewById(R.id.login_name);
        inflted.findViewById(R.id.confirm_button).setOnClickListener(this);
        inflted.findViewById(R.id.cancel_button).setOnClickListener(this);

        UserInfo user = UserManager.getCurrentUser();

        loginName.setText(user.getNickname());
        ImageLoader2.loadImage(loginImage, user.getAvatar(), R.drawable.u9);
    }

    /**
     * The failure view replaces the loading spinner with failedProgress and reveals scanButton,
     * which leaves the screen. errorCode 500 selects a separate message; every other code gets the
     * generic one.
     */
    private void showFailure(int errorCode) {
        state = STATE_FAILED;
        loadingProgress.setVisibility(View.GONE);
        failedProgress.setVisibility(View.VISIBLE);
        scanButton.setVisibility(View.VISIBLE);

        if (500 == errorCode) {
            loadingText.setText(R.string.scan_result_failed_by_qrcode_expries);
        } else {
            loadingText.setText(R.string.scan_result_failed);
        }
    }

    /**
     * Only code-410 successes carrying this screen's requestId are acted on; all others are
     * ignored.
     */
    public void onEventMainThread(@NonNull SuccessMessageEvent event) {
        switch (event.code) {
            case 410:
                if (event.requestId == requestId) {
                    showLoginPanel();
                }
                break;
        }
    }

    public void onEventMainThread(@NonNull ErrorMessageEvent event) {

        // A matching 410 error goes to showFailure with the event's errorCode; a matching 411 is
        // recognised but changes nothing.
        switch (event.code) {
            case 410:
                if (event.requestId == requestId) {
                    showFailure(event.errorCode);
                }
                break;
            case 411:
                if (event.requestId == requestId) {
                    // do nothing
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through finishWithResult so that an open login prompt is cancelled
        // instead of being abandoned.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult() {
        // Only in the prompt state is the login cancelled and RESULT_OK set. From the loading or
        // failure view the result stays at its default, so QrcodeActivity does not finish and
        // scanning resumes there.
        if (state == STATE_LOGIN_PROMPT) {
            SettingsManager.getInstance().cancelQrLogin(qrContent);
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finishWithResult();
                break;
            // No break: after resetAll, cancel falls through to the scan_button case and leaves
            // through finishWithResult.
            case R.id.cancel_button:
                CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}));
            case R.id.scan_button:
                finishWithResult();
                break;
            case R.id.confirm_button:
                // confirmLogin calls finish, which does not return early, so resetAll still runs
                // afterwards.
                confirmLogin();
                CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}));
                break;
        }
    }
}
