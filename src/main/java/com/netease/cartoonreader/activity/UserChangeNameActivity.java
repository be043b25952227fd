/*
 * Lets the signed-in user change their nickname. The input starts filled with the current
 * nickname, and a click on the button checks the trimmed text before sending it as a PayTask2
 * request. On a response, the converter writes the new nickname into UserManager. The subscriber
 * then posts a CallBackUserChangeEvent, shows a success toast and closes the screen; on an error
 * it shows a toast chosen by the error code. The pending request is kept in a field so onDestroy
 * can cancel it.
 */
package com.netease.cartoonreader.activity;

import app.core.ApiResponse3;
import app.core.BaseActivity2;
import app.core.CacheFiles;
import app.core.Cancellable;
import app.core.CommonUtils;
import app.core.EventBus;
import app.core.NotNull;
import app.core.PayTask2;
import app.core.RequestError;
import app.core.ResponseConverter;
import app.core.ResponseSubscriber;
import app.core.ToastUtil;
import app.core.UserInfo;
import app.core.UserManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.valtazo.util.CallBackUserChangeEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.CircularButton;

public class UserChangeNameActivity extends BaseActivity2 implements View.OnClickListener {

    private View titleLeft;
    private TextView titleMiddle;
    private EditText nicknameInput;
    private CircularButton changeButton;

    /**
     * Handle to the rename request, null until the first submission; each submission overwrites
     * it, so onDestroy cancels only the most recent one.
     */
    private Cancellable request;

    /**
     * No extras are passed; the screen reads the current nickname from UserManager itself.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, UserChangeNameActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initActivity(this);
        setContentView(R.layout.ki);
        initViews();
    }

    private void initViews() {
        titleLeft = findViewById(R.id.title_left);
        titleLeft.setOnClickListener(this);
        titleMiddle = (TextView) findViewById(R.id.title_middle);
        titleMiddle.setText(R.string.nickname_change_title);
        nicknameInput = (EditText) findViewById(R.id.nickname);
        UserInfo userInfo = UserManager.getCurrentUser();
        // Defaults to empty so that with no signed-in user the field stays blank and the cursor
        // goes to position 0.
        String uname = "";
        if (userInfo != null) {
            uname = userInfo.getNickname();
        }
        nicknameInput.setText(uname);
        // Puts the cursor after the prefilled text, e.g. at index 5 for a five-character nickname.
        nicknameInput.setSelection(uname.length());
        changeButton = (CircularButton) findViewById(R.id.change_nickname);
        changeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(@NotNull View v) {
        switch (v.getId()) {
            case R.id.change_nickname:
                // Surrounding whitespace is dropped before checking and sending, so "  ab "
                // submits "ab" and an all-space entry counts as empty.
                String nicknameStr = nicknameInput.getText().toString().trim();
                // Checks run in order: empty input first, then a length above 20 as measured by
                // CacheFiles.getTextLength; only input passing both is sent.
                if (TextUtils.isEmpty(nicknameStr)) {
                    ToastUtil.showResourceToast(this, R.string.nickname_change_tip_null);
                } else if (CacheFiles.getTextLength(nicknameStr) > 20) {
                    ToastUtil.showResourceToast(this, R.string.nickname_length_over_max);
                } else {
                    changeNickname(nicknameStr);
                }
                break;
            case R.id.title_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The request is cancelled so its callbacks do not act on a closed activity.
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }

    private void changeNickname(final String nickname) {
        // The nickname is the only request parameter; the converter ignores the response body and
        // returns that same nickname after storing it, so UserManager is updated before
        // handleResult runs.
        request = new PayTask2<String>()
                .addParam(nickname)
                .setConverter(new ResponseConverter<ApiResponse3<JsonElement>, String>() {
                    @Override
                    public String convert(ApiResponse3<JsonElement> response) {
                        UserManager.setNickname(nickname);
                        return nickname;
                    }
                })
                .subscribe(new ResponseSubscriber<String>() {
                    @Override
                    public void handleResult(String nickname) {
                        // The new nickname goes to EventBus listeners before the toast, and the
                        // screen closes only after both.
                        EventBus.getInstance().post(new CallBackUserChangeEvent(nickname));
                        ToastUtil.showResourceToast(UserChangeNameActivity.this, R.string.nickname_change_tip_success);
                        finish();
                    }

                    @Override
                    public void logResponse(@NotNull RequestError error) {
                        // Error code 309 gets the dedicated forbidden message; every other code
                        // falls back to the generic error tip.
                        if (error.code == 309) {
                            ToastUtil.showResourceToast(UserChangeNameActivity.this, R.string.nickname_change_tip_error_forbbiden);
                        } else {
                            ToastUtil.showResourceToast(UserChangeNameActivity.this, R.string.nickname_change_tip_error);
                        }
                    }
                });
    }
}
