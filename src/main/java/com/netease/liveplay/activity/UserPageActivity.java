/*
 * Shows the signed-in player's profile page: nickname, avatar, total income, withdrawable balance,
 * rank, revive-card count and invite status, with actions to withdraw, share an invite image and
 * bind an invite code. Server calls go through SettingsManager, which returns a request id;
 * replies arrive later as SuccessMessageEvent or ErrorMessageEvent and are handled in the matching
 * onEventMainThread method. A reply is acted on only when its type and request id match the id
 * stored for that action. The loaded PlayUserInfo is shared state that withdrawal, invite sharing
 * and the reply handlers read and update, and most actions do nothing until it has arrived.
 */
package com.netease.liveplay.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.AnimatorBuilder;
import app.core.FadeInAnimator;
import app.core.ImageLoader2;
import app.core.QqShareUtil;
import app.core.SettingsManager;
import app.core.ShareCallback;
import app.core.ShareException;
import app.core.SocialPlatforms;
import app.core.UserInfo;
import app.core.UserManager;
import app.core.WeChatShareUtil;

import com.app.event.EventBusHelper;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicWapActivity;
import com.netease.cartoonreader.activity.NewComicLoginActivity;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.util.StatisticsUtils;
import com.netease.cartoonreader.util.ToastUtils;
import com.netease.cartoonreader.thirdaccount.WBShareActivity;
import com.netease.cartoonreader.transaction.data.PlayUserInfo;
import com.netease.cartoonreader.prefs.AppPrefs;
import com.netease.cartoonreader.view.SharePopupWindow;
import com.netease.cartoonreader.view.ShareTypeListener;
import com.netease.cartoonreader.widget.CircularImageView;
import com.netease.liveplay.dialog.InputDialogs;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个人中心页面
 */
public class UserPageActivity extends BaseActivity {
    private static final String WITHDRAW_HELP_PATH = "/competition/withdraw.html";
    /**
     * Compared with the raw withdrawal_money value, before the divide-by-100 that bindUserInfo
     * applies for display.
     */
    private static final int MIN_WITHDRAW_AMOUNT = 1630;


    /**
     * Null until the type-500 reply arrives; withdraw, onInviteClick and createShareBitmap check
     * for null, and the 502 and 504 success handlers write into it.
     */
    private PlayUserInfo userInfo;

    /**
     * Each id stays -1 until its request is sent, so an event is only handled once this screen has
     * issued that request.
     */
    private int userInfoRequestId = -1;
    private int inviteCodeRequestId = -1;
    private int depositRequestId = -1;

    private FrameLayout rootLayout;
    private TextView nicknameView;
    private TextView totalIncomeView;
    private TextView rankView;
    private TextView depositCountView;
    private TextView depositView;
    private View depositRecordLayout;
    private TextView lifeView;
    private View newUserLayout;
    private View inviteView;
    private View writeView;
    private View inviteMoreView;
    private View backView;
    private View shaderView;
    private SharePopupWindow inviteShareDialog;
    private Dialog inviteCodeDialog;
    private Dialog depositDialog;
    private CircularImageView profileImageView;

    /**
     * Hold the withdrawal form values from input until the 502 success reply, which saves them to
     * prefs so the next form is pre-filled.
     */
    private String realName;
    private String alipayAccount;
    private String idCardNumber;

    public static void start(Context context) {
        Intent intent = new Intent(context, UserPageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before initViews sends the user-info request, so its reply already
        // has a subscriber.
        EventBusHelper.register(this);
        AppUtils.init(this);
        setContentView(R.layout.activity_user_page_layout);
        initViews();
    }

    private void initViews() {
        rootLayout = (FrameLayout) findViewById(R.id.root);
        backView = findViewById(R.id.back);
        nicknameView = (TextView) findViewById(R.id.nickname);
        totalIncomeView = (TextView) findViewById(R.id.total_income);
        rankView = (TextView) findViewById(R.id.rank);
        depositCountView = (TextView) findViewById(R.id.deposit_count);
        depositView = (TextView) findViewById(R.id.deposit);
        depositRecordLayout = findViewById(R.id.deposit_record_layout);
        findViewById(R.id.deposit_help).setOnClickListener(clickListener);
        lifeView = (TextView) findViewById(R.id.life);
        newUserLayout = findViewById(R.id.new_user_layout);
        inviteView = findViewById(R.id.invite);
        writeView = findViewById(R.id.write);
        inviteMoreView = findViewById(R.id.invite_more);
        shaderView = findViewById(R.id.shader);
        profileImageView = (CircularImageView) findViewById(R.id.user_profile);

        // The local account gives an early avatar and nickname; bindUserInfo later replaces the
        // nickname with the server's nickName.
        if (AppUtils.isLogin()) {
            showUserProfile();
        }

        backView.setOnClickListener(clickListener);
        depositView.setOnClickListener(clickListener);
        depositRecordLayout.setOnClickListener(clickListener);
        inviteView.setOnClickListener(clickListener);
        writeView.setOnClickListener(clickListener);
        inviteMoreView.setOnClickListener(clickListener);

        // The reply is handled as type 500 in onEventMainThread, which stores userInfo and binds
        // the views.
        userInfoRequestId = SettingsManager.getInstance().requestPlayUserInfo();

    }

    private void showUserProfile() {
        final UserInfo account = UserManager.getCurrentUser();
        // With no current user the avatar and nickname are left as the layout defines them.
        if (account != null) {
            final String imageUrl = account.getAvatar();
            ImageLoader2.loadImage(profileImageView,imageUrl,R.drawable.me_pc_head_portrait);
            nicknameView.setText(account.getNickname());
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each branch logs a statistics event before acting; invite and invite_more share one
            // handler.
            switch (view.getId()) {
                case R.id.back:
                    StatisticsUtils.onEvent("t1-12");
                    finish();
                    break;
                case R.id.deposit:
                    StatisticsUtils.onEvent("t1-7");
                    withdraw();
                    break;
                case R.id.deposit_help:
                    StatisticsUtils.onEvent("t1-9");
                    ComicWapActivity.start(UserPageActivity.this, WITHDRAW_HELP_PATH);
                    break;
                case R.id.deposit_record_layout:
                    StatisticsUtils.onEvent("t1-8");
                    DepositRecordActivity.start(UserPageActivity.this);
                    break;
                case R.id.invite:
                case R.id.invite_more:
                    StatisticsUtils.onEvent("t1-10");
                    onInviteClick();
                    break;
                case R.id.write:
                    StatisticsUtils.onEvent("t1-11");
                    showInviteCodeInputDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private void onInviteClick() {
        // Not logged in opens login; logged in but with no loaded info or an empty invite code
        // shows a toast, since the share image is built from that code.
        if (AppUtils.isLogin()) {
            if (userInfo != null && !TextUtils.isEmpty(userInfo.invite_code)) {
                showInviteDialog();
            } else {
                ToastUtils.show(this, R.string.play_invite_code_miss);
            }
        } else {
            NewComicLoginActivity.start(this);
        }
    }

    private void showInviteDialog() {
        // The popup is built on first use and reused.
        if (inviteShareDialog == null) {
            inviteShareDialog = new SharePopupWindow(this, shareListener);
        }
        inviteShareDialog.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Cases 2 and 3 both share to WeChat and differ only in the flag passed to shareImage; 4 and 5
     * go to QQ, with 5 adding text and a link; 6 goes to Weibo with text and link in one string.
     * Any other value does nothing, and each branch first checks that the target app is installed.
     */
    ShareTypeListener shareListener = new ShareTypeListener() {
        @Override
        public void onShareSelected(int shareClickType) {
            // The popup closes before the bitmap is drawn and handed to the chosen platform.
            inviteShareDialog.dismiss();
            Bitmap bitmap = createShareBitmap();
            switch (shareClickType) {
                case 2:
                    if (SocialPlatforms.getWxApi().isWXAppInstalled()) {
                        WeChatShareUtil.shareImage(bitmap,false);
                    } else {
                        ToastUtils.show(UserPageActivity.this, R.string.share_tip_not_install);
                    }
                    break;
                case 3:
                    if (SocialPlatforms.getWxApi().isWXAppInstalled()) {
                        WeChatShareUtil.shareImage(bitmap,true);
                    } else {
                        ToastUtils.show(UserPageActivity.this, R.string.share_tip_not_install);
                    }
                    break;
                case 4:
                    if (SocialPlatforms.isQqInstalled()) {
                        QqShareUtil.shareBitmap(UserPageActivity.this, qqShareListener, bitmap);
                    } else {
                        ToastUtils.show(UserPageActivity.this, R.string.share_tip_not_install);
                    }
                    break;
                case 5:
                    if (SocialPlatforms.isQqInstalled()) {
                        QqShareUtil.shareBitmapWithLink(UserPageActivity.this,qqShareListener,
                                "答题瓜分100万！我正在参加@示例应用 #次元王者# 答题活动，一起来领福袋吧~【参加瓜分戳】",
                                "https://h5.app.example/download.do",
                                bitmap);
                    } else {
                        ToastUtils.show(UserPageActivity.this, R.string.share_tip_not_install);
                    }
                    break;
                case 6:
                    if (SocialPlatforms.isWeiboInstalled()) {
                        String text = "答题瓜分100万！我正在参加@示例应用 #次元王者# 答题活动，一起来领福袋吧~【参加瓜分戳】https://h5.app.example/download.do";
                        WBShareActivity.shareImage(UserPageActivity.this,null,text,null,bitmap);
                    } else {
                        ToastUtils.show(UserPageActivity.this, R.string.share_tip_not_install);
                    }
                    break;
            }
        }
    };

    /**
     * Only the two QQ branches pass this callback; each outcome just shows its own toast.
     */
    ShareCallback qqShareListener = new ShareCallback() {
        @Override
        public void onComplete(Object o) {
            ToastUtils.show(UserPageActivity.this, R.string.share_tip_ok);
        }

        @Override
        public void onError(ShareException uiError) {
            ToastUtils.show(UserPageActivity.this, R.string.share_tip_fail);
        }

        @Override
        public void onCancel() {
            ToastUtils.show(UserPageActivity.this, R.string.share_tip_cancel);
        }
    };


    private void withdraw() {
        // Before the user-info reply arrives, a tap does nothing.
        if (userInfo != null) {
            if (userInfo.withdrawal_money < MIN_WITHDRAW_AMOUNT) {
                ToastUtils.show(this, R.string.play_deposit_error_tip);
            } else {
                // The form is pre-filled with the details saved after the last successful
                // withdrawal.
                realName = AppPrefs.getWithdrawName();
                alipayAccount = AppPrefs.getWithdrawAccount();
                idCardNumber = AppPrefs.getWithdrawIdCard();
                depositDialog = InputDialogs.show(this, realName, alipayAccount, idCardNumber, new InputDialogs.OnInputListener() {
                    @Override
                    public void onInput(String... inputs) {
                        // The account must be 11 characters or match the email pattern, and the ID
                        // number must be 15 or 18 characters; only then is the withdrawal sent.
                        // Otherwise a toast names the bad field and the dialog stays open.
                        if (inputs.length == 3) {
                            realName = inputs[0];
                            alipayAccount = inputs[1];
                            idCardNumber = inputs[2];
                            if (isValidPhone(alipayAccount) || isValidEmail(alipayAccount)) {
                                if (isValidIdCard(idCardNumber)) {
                                    depositRequestId = SettingsManager.getInstance().requestWithdraw(realName, alipayAccount, idCardNumber);
                                } else {
                                    ToastUtils.show(UserPageActivity.this, "身份证号码错误");
                                }
                            } else {
                                ToastUtils.show(UserPageActivity.this, "支付宝账号错误");

                            }
                        }
                    }
                });
                // The dialog is not closed here; the 502 success reply closes it, so an error
                // leaves it open for correction.
                depositDialog.show();
            }
        }
    }

    /**
     * The shade fades in over 200 ms and becomes visible at the start of the animation; the
     * dialog's dismiss listener hides it again, however the dialog closes.
     */
    private void showInviteCodeInputDialog() {
        // 先显示遮罩层
        new AnimatorBuilder(new FadeInAnimator())
                .setDuration(200L)
                .addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        shaderView.setVisibility(View.VISIBLE);
                    }
                })
                .start(shaderView);
        inviteCodeDialog = InputDialogs.show(this, new InputDialogs.OnInputListener() {
            @Override
            public void onInput(String... inputs) {
                // Uses only the first input; the 504 reply handlers match on the returned id.
                inviteCodeRequestId = SettingsManager.getInstance().bindInviteCode(inputs[0]);
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                shaderView.setVisibility(View.GONE);
            }
        });
    }

    public void onEventMainThread(SuccessMessageEvent re) {
        switch (re.type) {
            case 500:
                // Type 500 is the user-info reply; re.data is cast to PlayUserInfo.
                if (userInfoRequestId == re.requestId) {
                    userInfo = (PlayUserInfo) re.data;
                    bindUserInfo();

                }
                break;
            case 502:
                // Type 502 is the withdrawal reply. The entered details are saved only on success,
                // then the balance is zeroed locally instead of being fetched again.
                if (depositRequestId == re.requestId) {
                    if (depositDialog != null && depositDialog.isShowing()) {
                        depositDialog.dismiss();
                    }
                    ToastUtils.show(this, R.string.play_deposit_success_tip);
                    AppPrefs.setWithdrawName(realName);
                    AppPrefs.setWithdrawAccount(alipayAccount);
                    AppPrefs.setWithdrawIdCard(idCardNumber);

                    userInfo.withdrawal_money = 0L;
                    // Shows the whole-unit value with integer division, so after zeroing this
                    // reads "0", not the "0.00" that bindUserInfo would show.
                    depositCountView.setText(String.valueOf(userInfo.withdrawal_money / 100L));
                }
                break;
            case 504:
                // Type 504 is the invite-code reply; re.data holds the new revive-card count, and
                // the view switches to the invited state.
                if (inviteCodeRequestId == re.requestId) {
                    if (inviteCodeDialog != null && inviteCodeDialog.isShowing()) {
                        inviteCodeDialog.dismiss();
                    }
                    newUserLayout.setVisibility(View.GONE);
                    inviteMoreView.setVisibility(View.VISIBLE);
                    int lifeTime = (Integer) re.data;
                    userInfo.lifes = lifeTime;
                    // updateLifeCount changes nothing when the count is 0, so the old text stays.
                    updateLifeCount();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Amounts are stored in hundredths and shown with two decimals: total_money 12345 becomes
     * 123.45, and 5 becomes 0.05.
     */
    private void bindUserInfo() {
        if (userInfo != null) {
            nicknameView.setText(userInfo.nickName);
            DecimalFormat format = new DecimalFormat("0.00");
            double total = userInfo.total_money * 1.0 / 100.0;
            double deposit = userInfo.withdrawal_money * 1.0 / 100.0;
            totalIncomeView.setText(format.format(total));
            depositCountView.setText(format.format(deposit));
            // A rank of 0 or less leaves the rank view as the layout sets it.
            if (userInfo.rank > 0) {
                rankView.setText(String.valueOf(userInfo.rank));
            }

            if (userInfo.lifes > 0) {
                updateLifeCount();
            }

            //是否是新用户
            if (userInfo.newInvite == 1) {
                newUserLayout.setVisibility(View.VISIBLE);
                inviteMoreView.setVisibility(View.GONE);
            } else {
                newUserLayout.setVisibility(View.GONE);
                inviteMoreView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateLifeCount() {
        // Bounds must be set because setCompoundDrawables uses them as given; without them the
        // icon is drawn with empty bounds.
        if (userInfo.lifes > 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.play_icon_normal_resurrection_card);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            lifeView.setCompoundDrawables(drawable, null, null, null);
            // The count is put into the play_replay_card_count format string.
            lifeView.setText(String.format(getString(R.string.play_replay_card_count), userInfo.lifes));
        }
    }

    public void onEventMainThread(ErrorMessageEvent ee) {
        switch (ee.type) {
            case 502:
                // Error code 777 gets its own withdrawal message; every other code gets the
                // generic one.
                if (depositRequestId == ee.requestId) {
                    if (ee.errorCode == 777) {
                        ToastUtils.show(this, R.string.play_deposit_error_tip1);
                    } else {
                        ToastUtils.show(this, R.string.play_deposit_error);
                    }
                }
                break;
            case 504:
                // The error tip is looked up inside the invite dialog's own view tree, so it is
                // shown only while that dialog is open; otherwise the error is dropped.
                if (inviteCodeRequestId == ee.requestId) {
                    TextView errorView = null;
                    if (inviteCodeDialog != null && inviteCodeDialog.isShowing()) {
                        errorView = (TextView) inviteCodeDialog.getWindow().getDecorView().findViewById(R.id.error_tip);
                        errorView.setVisibility(View.VISIBLE);
                    }

                    if (errorView != null) {
                        // 203 shows that the code does not exist, 204 that users cannot enter
                        // their own code, and any other code a general verification failure.
                        switch (ee.errorCode) {
                            case 203:
                                errorView.setText("当前邀请码不存在");
                                break;
                            case 204:
                                errorView.setText("不可输入自己的邀请码");
                                break;
                            default:
                                errorView.setText("验证失败");
                                break;
                        }
                    }
                }
                break;
        }
    }

    private Bitmap createShareBitmap() {
        Bitmap result = null;
        String inviteCode;
        // Returns null when user info is missing or the invite code is empty; the assignment
        // inside the condition captures the code for drawing.
        if (userInfo == null || TextUtils.isEmpty(inviteCode = userInfo.invite_code)) {
            return result;
        }
        Paint p = new Paint();
        p.setColor(Color.parseColor("#fee676"));
        // Text size is 45 dp turned into pixels, so the text keeps the same physical size on all
        // densities.
        p.setTextSize(45 * getResources().getDisplayMetrics().density);
        p.setAntiAlias(true);
        Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.play_share_img_bg);
        int w = bg.getWidth();
        int h = bg.getHeight();
        // Centres the code horizontally: with a 750 px wide background and 300 px of text, the
        // left edge is (750 - 300) / 2 = 225.
        int margin = (w - (int) p.measureText(inviteCode)) / 2;
        // Drawing happens on a new mutable ARGB_8888 copy, since a bitmap decoded from resources
        // cannot be relied on to be drawable.
        result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bg, 0, 0, null);
        // The text baseline sits at 57% of the image height, for example y = 570 when h is 1000.
        canvas.drawText(inviteCode, margin, (int) (h * 0.57f), p);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return result;
    }

    private boolean isValidEmail(String email) {
        boolean result = false;
        try {
            Pattern p = Pattern.compile("^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
            Matcher m = p.matcher(email);
            result = m.matches();
        } catch (Exception ex) {

        }
        return result;
    }

    private boolean isValidPhone(String phone) {
        // Only the length is checked, so any 11-character string passes, digits or not.
        return !TextUtils.isEmpty(phone) && phone.length() == 11;
    }

    private boolean isValidIdCard(String idCard) {
        // Only the length is checked: 15 or 18 characters of any kind.
        return !TextUtils.isEmpty(idCard) && (idCard.length() == 15 || idCard.length() == 18);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery, so replies that arrive after the page closes do not touch its
        // destroyed views.
        EventBusHelper.unregister(this);
    }
}
