/*
 * Second step of a phone-number flow: the user enters an SMS code and a new password, and the
 * screen submits them through ScoreManager. actionType is read from the intent with 1 as the
 * default and chooses which pair of ScoreManager calls is used, one to send the code and one to
 * submit. Results arrive on the main thread as success or error events and are matched against the
 * stored request ids. A 60-second CountDownTimer gates the resend link by changing its text, and a
 * successful submit opens NewComicLoginActivity.
 */
package com.netease.cartoonreader.activity;

import app.core.EventBus;
import app.core.ScoreManager;
import app.core.Nullable;
import app.core.ToastUtil;
import app.core.BaseActivity2;
import app.core.StringValidator;
import app.core.NonNull;
import app.core.StringDecoder;
import app.core.DialogFactory;
import app.core.CacheFiles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;

public class ComicLoginFillPasswordActivity extends BaseActivity2 implements View.OnClickListener {
   /**
    * Either 1 or 2; any other value makes both the send and the submit switches do nothing.
    */
   private int actionType;
   private String account;
   /**
    * Passed only to the code-sending calls, together with the account.
    */
   private String sessionKey;
   private View backButton;
   private TextView titleText;
   private TextView tipText;
   private EditText codeInput;
   private TextView resendText;
   private EditText passwordInput;
   private ImageView showPasswordIcon;
   private Button nextButton;
   private Dialog loadingDialog;
   /**
    * Id of the latest code-send request, compared against events of type 386.
    */
   private int sendRequestId;
   /**
    * Shared by both submit variants; events of type 387 and 388 are both checked against it.
    */
   private int registerRequestId;
   @NonNull
   private CountDownTimer resendTimer = new CountDownTimer(60000L, 1000L) {
      @Override
      public void onTick(long millisUntilFinished) {
         // Shows whole seconds left by integer division; for example, 59400 ms left shows 59.
         ComicLoginFillPasswordActivity.this.resendText.setText(String.format(ComicLoginFillPasswordActivity.this.getString(R.string.login_mobile_register_sms_resend_tip), new Object[]{Integer.valueOf((int)(millisUntilFinished / 1000L))}));
      }

      @Override
      public void onFinish() {
         ComicLoginFillPasswordActivity.this.resendText.setText(R.string.login_mobile_register_sms_resend);
         ComicLoginFillPasswordActivity.this.resendTimer.cancel();
      }
   };

   /**
    * The caller gets the result under request code 33.
    */
   public static void start(@Nullable Activity activity, int actionType, String account, String sessionKey) {
      Intent intent = new Intent(activity, ComicLoginFillPasswordActivity.class);
      intent.putExtra(StringDecoder.decode(new byte[]{}), actionType);
      intent.putExtra(StringDecoder.decode(new byte[]{}), account);
      intent.putExtra(StringDecoder.decode(new byte[]{}), sessionKey);
      activity.startActivityForResult(intent, 33);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      CacheFiles.init(this);
      this.setContentView(R.layout.cc);
      EventBus.register(this);
      this.actionType = this.getIntExtra(StringDecoder.decode(new byte[]{}), 1);
      this.account = this.readStringExtra(StringDecoder.decode(new byte[]{}));
      this.sessionKey = this.readStringExtra(StringDecoder.decode(new byte[]{}));
      this.initViews();
      // Started as soon as the screen opens, so resend stays blocked for the first minute.
      this.resendTimer.start();
   }

   private void initViews() {
      this.backButton = this.findViewById(R.id.top_bar_back);
      this.backButton.setOnClickListener(this);
      this.titleText = (TextView)this.findViewById(R.id.top_bar_title);
      this.titleText.setTypeface(null, 1);
      this.titleText.setText(R.string.login_mobile_register_sms_title);
      this.tipText = (TextView)this.findViewById(R.id.tip);
      this.tipText.setText(String.format(this.getString(R.string.login_mobile_register_sms_tip), new Object[]{this.account}));
      this.codeInput = (EditText)this.findViewById(R.id.code);
      this.resendText = (TextView)this.findViewById(R.id.code_resend);
      this.passwordInput = (EditText)this.findViewById(R.id.password);
      this.showPasswordIcon = (ImageView)this.findViewById(R.id.show_pas);
      this.nextButton = (Button)this.findViewById(R.id.next);
      this.resendText.setOnClickListener(this);
      this.showPasswordIcon.setOnClickListener(this);
      this.nextButton.setOnClickListener(this);
   }

   private void sendSmsCode() {
      // Restarting here blocks the link again before the request goes out.
      this.resendTimer.start();
      switch(this.actionType) {
         case 1:
            this.sendRequestId = ScoreManager.getInstance().sendStringPair(this.account, this.sessionKey);
            break;
         case 2:
            this.sendRequestId = ScoreManager.getInstance().sendStringPairAlt(this.account, this.sessionKey);
      }

   }

   @Override
   public void onClick(@Nullable View view) {
      switch(view.getId()) {
         case R.id.code_resend:
            // Tests the label text rather than a flag, so taps are ignored while the countdown
            // shows seconds.
            if(this.resendText.getText().toString().equals(this.getString(R.string.login_mobile_register_sms_resend))) {
               this.sendSmsCode();
            }
            break;
         case R.id.next:
            String code = this.codeInput.getText().toString();
            String password = this.passwordInput.getText().toString();
            // Both fields must be non-empty before the length check; if either is empty, one
            // combined toast is shown.
            if(!TextUtils.isEmpty(code) && !TextUtils.isEmpty(password)) {
               if(!StringValidator.isLongEnough(password)) {
                  ToastUtil.showResourceToast(this, R.string.login_toast_password_invalid);
                  return;
               }

               // The button stays disabled and the dialog shown until a matching success or error
               // event for registerRequestId arrives. This keeps repeated taps from sending more
               // submits.
               this.nextButton.setEnabled(false);
               this.showLoading();
               switch(this.actionType) {
                  case 1:
                     this.registerRequestId = ScoreManager.getInstance().sendStringTriple(this.account, code, password);
                     break;
                  case 2:
                     this.registerRequestId = ScoreManager.getInstance().sendStringTripleAlt(this.account, code, password);
               }
            } else {
               ToastUtil.showResourceToast(this, R.string.login_mobile_code_password_null);
            }
            break;
         case R.id.show_pas:
            // Toggles the drawable level between 0 and 1: abs(0-1)=1 and abs(1-1)=0. Level 1 means
            // the password is shown.
            int level = Math.abs(this.showPasswordIcon.getDrawable().getLevel() - 1);
            this.showPasswordIcon.getDrawable().setLevel(level);
            // 145 shows the password as plain text, 129 masks it
            if(level == 1) {
               this.passwordInput.setInputType(145);
            } else {
               this.passwordInput.setInputType(129);
            }

            // Keeps the cursor at the end of the text after the input type changes.
            this.passwordInput.setSelection(this.passwordInput.getText().toString().length());
            break;
         case R.id.top_bar_back:
            this.finish();
      }

   }

   public void showLoading() {
      // Created on first use and reused for each later request.
      if(this.loadingDialog == null) {
         this.loadingDialog = DialogFactory.createSquareDialog(this);
      }

      this.loadingDialog.show();
   }

   private void hideLoading() {
      // Does nothing if showLoading has never run.
      if(this.loadingDialog != null) {
         this.loadingDialog.dismiss();
      }

   }

   public void onEventMainThread(@Nullable SuccessMessageEvent event) {
      switch(event.type) {
         case 386:
            // A confirmed send restarts the countdown, so resend stays blocked for another minute.
            if(this.sendRequestId == event.requestId) {
               ToastUtil.showResourceToast(this, R.string.login_mobile_toast_sms_success);
               this.resendTimer.start();
            }
            break;
         case 387:
            // The button and dialog are reset before moving on to the login screen.
            if(this.registerRequestId == event.requestId) {
               this.nextButton.setEnabled(true);
               this.hideLoading();
               ToastUtil.showResourceToast(this, R.string.login_mobile_toast_register_success);
               NewComicLoginActivity.start(this);
            }
            break;
         case 388:
            if(this.registerRequestId == event.requestId) {
               this.nextButton.setEnabled(true);
               this.hideLoading();
               ToastUtil.showResourceToast(this, R.string.login_mobile_toast_reset_password_success);
               NewComicLoginActivity.start(this);
            }
      }

   }

   public void onEventMainThread(@Nullable ErrorMessageEvent event) {
      switch(event.type) {
         case 386:
            if(this.sendRequestId == event.requestId) {
               // Each listed server code picks its own toast, and any other code gets the generic
               // send-failure toast. The button and dialog are left alone because sending shows
               // neither.
               switch(event.errorCode) {
                  case 101:
                     ToastUtil.showResourceToast(this, R.string.login_mobile_toast_sms_server_busy);
                     break;
                  case 202:
                     ToastUtil.showResourceToast(this, R.string.login_mobile_toast_sms_format_error);
                     break;
                  case 701:
                     ToastUtil.showResourceToast(this, R.string.login_mobile_toast_registered);
                     break;
                  case 703:
                     ToastUtil.showResourceToast(this, R.string.login_mobile_toast_code_over_max);
                     break;
                  case 704:
                     ToastUtil.showResourceToast(this, R.string.login_mobile_toast_unregistered);
                     break;
                  case 9999:
                     ToastUtil.showResourceToast(this, R.string.login_mobile_later);
                     break;
                  case -61408:
                     ToastUtil.showResourceToast(this, R.string.common_error_no_network);
                     break;
                  default:
                     ToastUtil.showResourceToast(this, R.string.login_mobile_toast_sms_server_unknow_exception);
               }
            }
            break;
         case 387:
            if(this.registerRequestId == event.requestId) {
               // After the toast, a failed submit re-enables the button and hides the dialog, so
               // the user can change the input and try again.
               switch(event.errorCode) {
                  case 101:
                     ToastUtil.showResourceToast(this, R.string.login_mobile_toast_sms_server_busy);
                     break;
                  case 202:
                     ToastUtil.showResourceToast(this, R.string.login_mobile_toast_sms_format_error);
                     break;
                  case 701:
                     ToastUtil.showResourceToast(this, R.string.login_mobile_toast_registered);
                     break;
                  case 702:
                     ToastUtil.showResourceToast(this, R.string.login_mobile_toast_sms_out_of_date);
                     break;
                  default:
                     ToastUtil.showResourceToast(this, R.string.login_mobile_toast_register_fail);
               }

               this.nextButton.setEnabled(true);
               this.hideLoading();
            }
            break;
         case 388:
            if(this.registerRequestId == event.requestId) {
               // Same handling as type 387, with its own set of listed codes and its own fallback
               // toast.
               switch(event.errorCode) {
                  case 101:
                     ToastUtil.showResourceToast(this, R.string.login_mobile_toast_sms_server_busy);
                     break;
                  case 202:
                     ToastUtil.showResourceToast(this, R.string.login_mobile_toast_sms_format_error);
                     break;
                  case 702:
                     ToastUtil.showResourceToast(this, R.string.login_mobile_toast_sms_out_of_date);
                     break;
                  case 704:
                     ToastUtil.showResourceToast(this, R.string.login_mobile_toast_unregistered);
                     break;
                  default:
                     ToastUtil.showResourceToast(this, R.string.login_mobile_toast_reset_password_fail);
               }

               this.nextButton.setEnabled(true);
               this.hideLoading();
            }
      }

   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      EventBus.unregister(this);
      // Cancelling stops later ticks or onFinish from writing to the resend label of a destroyed
      // screen.
      if(this.resendTimer != null) {
         this.resendTimer.cancel();
         this.resendTimer = null;
      }

   }

   @Override
   public void finish() {
      // RESULT_OK is set on every exit, including the back button, so the result code alone does
      // not show whether the flow completed.
      this.setResult(-1);
      super.finish();
   }
}
