/*
 * Shows the quiz show's info screen. On creation it registers for events, sets up its views and
 * sends two requests through SettingsManager, one for show info and one for user info, keeping the
 * request id each returns. Results come back through the onEventMainThread handlers. These accept
 * an event only when its requestId matches a stored id, store the data in activityInfo or
 * userInfo, and redraw the banner, live icon, start time, prize and revival-card count. Clicks
 * lead to login, the user page, the live page, help, an invite-code input dialog, or a share popup
 * that draws the invite code onto a background image.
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
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.event.EventCenter;
import com.app.event.PlayInfoUpdateEvent;
import com.netease.cartoonreader.R;
import app.core.SettingsManager;
import app.core.UserInfo;
import com.netease.cartoonreader.activity.NewComicLoginActivity;
import com.netease.cartoonreader.framework.BaseActivity;
import app.core.UserManager;
import com.netease.cartoonreader.util.AppUtils;
import app.core.DialogFactory;
import com.netease.cartoonreader.util.StatisticsUtils;
import com.netease.cartoonreader.util.ToastUtils;
import com.netease.cartoonreader.thirdaccount.WBShareActivity;
import app.core.QqShareUtil;
import app.core.SocialPlatforms;
import com.netease.cartoonreader.transaction.data.PlayActivityInfo;
import com.netease.cartoonreader.transaction.data.SimpleUserInfo;
import app.core.AnimatorBuilder;
import app.core.FadeInAnimator;
import com.netease.cartoonreader.widget.CircularImageView;
import app.core.WeChatShareUtil;
import app.core.ImageLoader2;
import com.netease.liveplay.core.LivePlayManager;
import com.netease.cartoonreader.view.SharePopupWindow;
import com.netease.cartoonreader.view.ShareTypeListener;
import android.os.CountDownTimer;
import com.netease.liveplay.dialog.InputDialogs;
import app.core.ShareCallback;
import app.core.ShareException;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;

/**
 * 答题信息页.
 *
 */
public class PlayInfoActivity extends BaseActivity {

    private FrameLayout rootLayout;
    private ImageView titleBackView;
    private CircularImageView userProfileView;
    private ImageView bannerView;
    private View onLogo;
    private ImageView liveAnim;
    private TextView prizeCount;
    private TextView unitText;
    private TextView timeDay, timeHour;
    private TextView loginButton;
    private View replayCardLayout;
    private ImageView replayCardIcon;
    private TextView replayCardText;
    private TextView writeShareCodeText;
    private View shaderView;
    private View helpView;

    /**
     * Invite-code input dialog, kept in a field so the 504 success and error events can close it
     * or write an error into it.
     */
    private Dialog dialog;

    /**
     * Show info from the matching 498 success event. It stays null until that event arrives, and
     * the live button passes it on even when null.
     */
    private PlayActivityInfo activityInfo;
    /**
     * User info from the matching 499 event. It supplies the invite code, the revival-card count
     * (lifes) and the newInvite flag that picks the invite button's label.
     */
    private SimpleUserInfo userInfo;
    /**
     * Request ids start at -1, so no event matches until loadIds or bindInviteCode stores a real
     * id.
     */
    private int liveId = -1;
    private int userInfoId = -1;
    private int inviteRequestId = -1;
    /**
     * Runs from the time the start is more than ten minutes away until the ten-minute mark, then
     * swaps in the live icon. It is cancelled before being replaced and in onDestroy.
     */
    private CountDownTimer countDownTimer;

    /**
     * Created on the first share click and reused after that.
     */
    private SharePopupWindow sharePopup;

    /**
     * 倒计时 结束时间
     */
    private final static long TEN_MINUTES_MILLIS = 1000 * 60 * 10;

    public static Intent createIntent(Context context) {
        return new Intent(context, PlayInfoActivity.class);
    }

    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with EventCenter.unregister in onDestroy, so the handlers stop once the screen is
        // gone.
        EventCenter.register(this);
        AppUtils.setup(this);

        // The layout must be set before initViews, because every findViewById call depends on it.
        setContentView(R.layout.activity_play_info_layout);

        initViews();
    }

    /**
     * Finds the views, labels the login button by login state, wires seven views to the shared
     * clickListener, and only then sends the data requests.
     */
    private void initViews() {
        rootLayout = (FrameLayout) findViewById(R.id.root);
        titleBackView = (ImageView) findViewById(R.id.title_back);
        userProfileView = (CircularImageView) findViewById(R.id.user_profile);
        bannerView = (ImageView) findViewById(R.id.banner);
        onLogo = findViewById(R.id.on_logo);
        liveAnim = (ImageView) findViewById(R.id.live_anim);
        prizeCount = (TextView) findViewById(R.id.prize_count);
        unitText = (TextView) findViewById(R.id.unit);
        timeDay = (TextView) findViewById(R.id.time_day);
        timeHour = (TextView) findViewById(R.id.time_hour);
        loginButton = (TextView) findViewById(R.id.login);
        replayCardLayout = findViewById(R.id.replay_card_layout);
        replayCardIcon = (ImageView) findViewById(R.id.replay_card_icon);
        replayCardText = (TextView) findViewById(R.id.replay_card_tv);
        writeShareCodeText = (TextView) findViewById(R.id.write_share_code_tv);
        shaderView = findViewById(R.id.shader);
        helpView = findViewById(R.id.help);

        // 加载用户头像
        if (AppUtils.isLogin()) {
            loadUserAvatar();
            loginButton.setText(R.string.play_share);
        } else {
            loginButton.setText(R.string.play_login);
            // A signed-out user is prompted to log in right away. The screen still loads and shows
            // the show info.
            showLoginDialog();
        }

        titleBackView.setOnClickListener(clickListener);
        userProfileView.setOnClickListener(clickListener);
        onLogo.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        writeShareCodeText.setOnClickListener(clickListener);
        helpView.setOnClickListener(clickListener);
        shaderView.setOnClickListener(clickListener);

        // Sent last, so the views the result handlers touch are already bound.
        loadIds();
    }

    /**
     * 获取 用户信息 与 节目信息 请求的 唯一Id
     */
    private void loadIds() {
        // Each call returns an id, and the result later arrives as a 498 or 499 event carrying
        // that id.
        liveId = SettingsManager.getInstance().requestPlayActivityInfo();
        userInfoId = SettingsManager.getInstance().requestPlaySimpleUserInfo();
    }

    /**
     * 显示登录对话框.
     */
    private void showLoginDialog() {
        // Only the positive button opens the login screen; any other button just closes the
        // dialog.
        Dialog dialog = DialogFactory.showConfirmDialog(this
                , getString(R.string.play_login_dialog_title)
                , new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            NewComicLoginActivity.start((Context) PlayInfoActivity.this);
                        }
                    }
                });
        dialog.show();
    }



    /**
     * Dispatches by view id. Most branches also send a statistics event, and unknown ids are
     * ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_back:
                    PlayInfoActivity.this.finish();
                    StatisticsUtils.onEvent("t1-1");
                    break;
                case R.id.user_profile:
                    if (AppUtils.isLogin()) {
                        UserPageActivity.start(PlayInfoActivity.this);
                    } else {
                        NewComicLoginActivity.start((Context) PlayInfoActivity.this);
                    }
                    StatisticsUtils.onEvent("t1-2");
                    break;
                case R.id.on_logo: // 跳转直播页面
                    if (AppUtils.isLogin()) {
                        // activityInfo and userInfo are passed as they are and may still be null
                        // if their responses have not arrived.
                        LivePlayActivity.start(PlayInfoActivity.this, activityInfo, userInfo);
                    } else {
                        NewComicLoginActivity.start((Context) PlayInfoActivity.this);
                    }
                    StatisticsUtils.onEvent("t1-3");
                    break;
                case R.id.login:
                    handleInviteClick();
                    break;
                case R.id.write_share_code_tv: // 写邀请码/ 分享更多
                    // The button's current label decides its action. refreshUserInfo and the 504
                    // success event switch it between the write-code and share-more labels.
                    String btnText = writeShareCodeText.getText().toString();
                    // 填写邀请码，需要验证是否登陆
                    if (TextUtils.equals(btnText, getString(R.string.play_write_share_code))) {
                        if (AppUtils.isLogin()) {
                            showShareCodeDialog();
                        } else {
                            NewComicLoginActivity.start((Context) PlayInfoActivity.this);
                        }
                    } else if (TextUtils.equals(btnText, getString(R.string.play_share_more))){
                        handleInviteClick();
                    }
                    StatisticsUtils.onEvent("t1-5");
                    break;
                case R.id.help:
                    // Before user info loads, the help page receives a null invite code.
                    String inviteCode = (userInfo == null) ? null : userInfo.invite_code;
                    PlayHelpActivity.start(PlayInfoActivity.this, inviteCode);
                    StatisticsUtils.onEvent("t1-6");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 点击分享/去分享按钮
     */
    private void handleInviteClick() {
        // 参与拉好友的操作需要验证是否登陆
        if (AppUtils.isLogin()) {
            // Sharing needs a non-empty invite code because the share image draws that code;
            // without one, a toast reports it missing.
            StatisticsUtils.onEvent("t1-4");
            boolean canShare = (userInfo != null) && (!TextUtils.isEmpty(userInfo.invite_code));
            if (canShare) {
                showSharePopup();
            } else {
                ToastUtils.show(this, R.string.play_invite_code_miss);
            }
        } else {
            NewComicLoginActivity.start((Context) this);
        }
    }

    /**
     * Maps popup items to share targets. Items 2 and 3 go to WeChatShareUtil with false and true,
     * 4 and 5 to QQ as an image or an image with text and link, and 6 to Weibo. Each target first
     * checks that its app is installed, and unknown items do nothing.
     */
    ShareTypeListener sharePopupListener = new ShareTypeListener() {

        @Override
        public void onShareSelected(int item) {
            // The popup is closed before any sharing or toast happens.
            sharePopup.dismiss();

            // The image is built once, before the switch, so every item, including unknown ones,
            // pays for the rendering.
            Bitmap bitmap = createShareBitmap();

            switch (item) {
                case 2:
                    if (SocialPlatforms.getWxApi().isWXAppInstalled()) {
                        WeChatShareUtil.shareImage(bitmap, false);
                    } else {
                        ToastUtils.show(PlayInfoActivity.this, R.string.share_tip_not_install);
                    }
                    break;

                case 3:
                    if (SocialPlatforms.getWxApi().isWXAppInstalled()) {
                        WeChatShareUtil.shareImage(bitmap, true);
                    } else {
                        ToastUtils.show(PlayInfoActivity.this, R.string.share_tip_not_install);
                    }
                    break;

                case 4:
                    if (SocialPlatforms.isQqInstalled()) {
                        QqShareUtil.shareBitmap(PlayInfoActivity.this, shareUiListener, bitmap);
                    } else {
                        ToastUtils.show(PlayInfoActivity.this, R.string.share_tip_not_install);
                    }
                    break;

                case 5:
                    if (SocialPlatforms.isQqInstalled()) {
                        QqShareUtil.shareBitmapWithLink(PlayInfoActivity.this, shareUiListener,
                                "答题瓜分100万！我正在参加@示例应用 #次元王者# 答题活动，一起来领福袋吧~【参加瓜分戳】",
                                "https://share.example/download.do", bitmap);
                    } else {
                        ToastUtils.show(PlayInfoActivity.this, R.string.share_tip_not_install);
                    }
                    break;

                case 6:
                    if (SocialPlatforms.isWeiboInstalled()) {
                        WBShareActivity.shareImage(PlayInfoActivity.this, null,
                                "答题瓜分100万！我正在参加@示例应用 #次元王者# 答题活动，一起来领福袋吧~【参加瓜分戳】https://share.example/download.do",
                                null, bitmap);
                    } else {
                        ToastUtils.show(PlayInfoActivity.this, R.string.share_tip_not_install);
                    }
                    break;

                default:
                    break;

            }
        }

    };


    /**
     * Passed only to the QQ share calls, and it reports each outcome with a toast.
     */
    ShareCallback shareUiListener = new ShareCallback() {
        @Override
        public void onComplete(Object o) {
            ToastUtils.show(PlayInfoActivity.this, R.string.share_tip_ok);
        }

        @Override
        public void onError(ShareException uiError) {
            ToastUtils.show(PlayInfoActivity.this, R.string.share_tip_fail);
        }

        @Override
        public void onCancel() {
            ToastUtils.show(PlayInfoActivity.this, R.string.share_tip_cancel);

        }
    };

    private void showSharePopup() {
        // The popup is built only once and reused for later shows.
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this, sharePopupListener);
        }
        // Anchored to the bottom of the root layout with no offset.
        sharePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 显示 写邀请码 对话框
     */
    private void showShareCodeDialog() {
        // Fades the shader in over 200 ms. It is made visible when the animation starts so the
        // fade can be seen, and it is hidden again when the input dialog is dismissed.
        new AnimatorBuilder(new FadeInAnimator()).setDuration(200L)
                .addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        shaderView.setVisibility(View.VISIBLE);
                    }
                }).start(shaderView);

        // Stored in a field so later success or error events can reach this dialog.
        dialog = InputDialogs.show(this, new InputDialogs.OnInputListener() {
            @Override
            public void onInput(String... inputs) {
                // inputs[0] is the entered code. The returned id lets the 504 error handler accept
                // only the failure for this bind request.
                inviteRequestId = SettingsManager.getInstance().bindInviteCode(inputs[0]);
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                shaderView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 节目信息/用户信息等请求成功
     */
    public void onEventMainThread(SuccessMessageEvent event) {
        // Routes success events by type. The 498 and 499 results are used only when their id
        // matches the latest request, so answers to superseded requests are dropped.
        switch (event.type) {
            case 498: // 节目信息
                if (liveId == event.requestId) {
                    activityInfo = (PlayActivityInfo) event.data;
                    showPlayInfo();
                }
                break;
            case 499: // 用户信息
                if (userInfoId == event.requestId) {
                    userInfo = (SimpleUserInfo) event.data;
                    refreshUserInfo();
                }
                break;
            case 258: // 刷新头像，重新请求用户信息
                loadUserAvatar();
                // Replacing userInfoId makes any 499 response still pending from the older request
                // be ignored.
                userInfoId = SettingsManager.getInstance().requestPlaySimpleUserInfo();
                break;
            // Invite code accepted. event.data holds the new revival-card count as an Integer. The
            // dialog closes, the count is stored and shown, and the button switches to share-more
            // because a code is now filled in.
            case 504: {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                int lifes = (Integer) event.data;
                if (userInfo != null) {
                    userInfo.lifes = lifes;
                }
                updateReplayCard(lifes);
                writeShareCodeText.setText(R.string.play_share_more);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 更新翻盘卡数量/节目状态
     */
    public void onEventMainThread(PlayInfoUpdateEvent event) {
        // Type 1 carries a new revival-card count; type 2 carries a new show status.
        if (event.type == 1) { // 更新翻盘卡数量
            if (userInfo != null) {
                userInfo.lifes = event.lifes;
            }
            updateReplayCard(event.lifes);
        } else if (event.type == 2) { // 更新节目状态
            if (activityInfo != null) {
                activityInfo.status = event.status;
            }
            // Both requests are sent again with fresh ids, so the screen redraws from server data
            // once the new responses arrive.
            loadIds();
        }
    }

    /**
     * 加载用户头像
     */
    private void loadUserAvatar() {
        // Setting the share label here also updates the button when the avatar is reloaded after
        // login (event 258).
        loginButton.setText(R.string.play_share);
        UserInfo userInfo = UserManager.getCurrentUser();
        if (userInfo != null) {
            String url = userInfo.getAvatar();
            // The default portrait is used as the placeholder image.
            ImageLoader2.loadImage(userProfileView, url, R.drawable.me_pc_head_portrait);
        }
    }

    /**
     * Stores the show's uuid in LivePlayManager, sets the banner or live icon from the status,
     * then fills in the start time and the prize.
     */
    private void showPlayInfo() {
        if (activityInfo != null) {
            LivePlayManager.getInstance().setLiveUuid(activityInfo.uuid);

            updateLiveStatus();

            // 拆分成 日 和 时
            String[] gotDate = AppUtils.formatStartTime(activityInfo.startTime);
            // The result is applied only when it splits into exactly two parts; otherwise the day
            // and hour fields keep their current text.
            if ((gotDate != null) && (gotDate.length == 2)) {
                timeDay.setText(gotDate[0]);
                timeHour.setText(gotDate[1]);
            }

            // Integer division by 1,000,000 drops any remainder: a reward of 3,500,000 shows as 3,
            // and 999,999 shows as 0.
            int wonCoins = (int) (activityInfo.reward / 1000000L);
            prizeCount.setText(String.valueOf(wonCoins));
            // The unit label appears only once a prize is known; resetView hides it again.
            unitText.setVisibility(View.VISIBLE);
        }
    }

    private void updateLiveStatus() {
        // The live button is hidden first, and each branch below then decides whether to show it.
        onLogo.setVisibility(View.GONE);
        switch (activityInfo.status) {
            // Status 0 means the show has not started yet.
            case 0:
                long current = System.currentTimeMillis();
                long startTime = activityInfo.startTime;
                // At or inside ten minutes before the start, including past starts, the live icon
                // shows now. For example, a start 25 minutes away shows the banner instead, and a
                // 15-minute timer begins.
                if (startTime - current <= TEN_MINUTES_MILLIS) {
                    showLiveView();
                } else {
                    showPredictView();
                    long delay = startTime - current;
                    if (delay > TEN_MINUTES_MILLIS) { // 倒计时
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        // The duration runs to the ten-minute mark, and the tick interval is ten
                        // minutes, so onTick does nothing useful and only onFinish acts.
                        countDownTimer = new CountDownTimer(delay - TEN_MINUTES_MILLIS, TEN_MINUTES_MILLIS) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() { // 前10分钟，动画替换直播图标
                                showLiveView();
                            }
                        };
                        countDownTimer.start();
                    }
                }

                break;
            case 1: // 直播中
                showLiveView();
                break;
            case 2: // 已结束
                showPredictView();
                break;
            default:
                showPredictView();
                break;
        }
    }

    /**
     * Shows the banner in place of the live button. An empty banner URL leaves whatever image is
     * already shown.
     */
    private void showPredictView() {
        bannerView.setVisibility(View.VISIBLE);
        onLogo.setVisibility(View.GONE);
        String banner = activityInfo.banner;
        if (!TextUtils.isEmpty(banner)) {
            ImageLoader2.loadImage(bannerView, banner, R.drawable.play_predict_default);
        }
    }

    /**
     * Replaces the live button's image with a fresh drawable and starts it. The cast requires
     * play_live_anim to be an animation-list drawable.
     */
    private void showLiveView() {
        bannerView.setVisibility(View.GONE);
        onLogo.setVisibility(View.VISIBLE);
        liveAnim.clearAnimation();
        liveAnim.setImageDrawable(getResources().getDrawable(R.drawable.play_live_anim));
        ((AnimationDrawable) liveAnim.getDrawable()).start();

    }

    /**
     * Default display used when show info fails to load, with dashes in place of the prize and
     * hour.
     */
    private void resetView() {
        bannerView.setVisibility(View.VISIBLE);
        bannerView.setImageResource(R.drawable.play_predict_default);
        onLogo.setVisibility(View.GONE);
        prizeCount.setText("-");
        unitText.setVisibility(View.GONE);
        timeDay.setText("下一场");
        timeHour.setText("-");
    }

    /**
     * 刷新翻盘卡数量与邀请码按钮
     */
    private void refreshUserInfo() {
        // Does nothing until user info has arrived.
        if (userInfo != null) {

            updateReplayCard(userInfo.lifes);

            if (userInfo.newInvite == 1) { // 没填写邀请码
                writeShareCodeText.setText(R.string.play_write_share_code);
            } else {
                writeShareCodeText.setText(R.string.play_share_more);
            }
        }
    }

    /**
     * 更新复活卡信息.
     */
    private void updateReplayCard(int chancesCount) {
        // A positive count shows the normal icon with that number, for example 3. Zero or a
        // negative count shows the disabled icon and the number 0.
        if (chancesCount > 0) {
            replayCardIcon.setImageResource(R.drawable.play_icon_normal_resurrection_card);
            replayCardText.setText(String.format(getString(R.string.play_replay_card_count), chancesCount));
        } else {
            replayCardIcon.setImageResource(R.drawable.play_icon_disabled_resurrection_card);
            replayCardText.setText(String.format(getString(R.string.play_replay_card_count), 0));
        }
    }

    /**
     * Failures are filtered by request id like successes. A failed show-info request restores the
     * defaults, and a failed invite bind writes a message into the open dialog.
     */
    public void onEventMainThread(ErrorMessageEvent event) {
        switch (event.type) {
            case 498: // 节目信息获取失败 显示默认数据
                if (liveId == event.requestId) {
                    resetView();
                }
                break;
            case 504:
                if (inviteRequestId == event.requestId) {
                    if (dialog != null && dialog.isShowing()) {
                        // The error text is looked up in the dialog's decor view, so the input
                        // dialog's layout must contain error_tip.
                        TextView errorText = (TextView) dialog.getWindow().getDecorView().findViewById(R.id.error_tip);
                        errorText.setVisibility(View.VISIBLE);
                        if (event.errorCode == 204) { // 填写自己的邀请码
                            errorText.setText("不可输入自己的邀请码");
                        } else if (event.errorCode == 203) { // 邀请码错误
                            errorText.setText("当前邀请码不存在");
                        } else {
                            errorText.setText("验证失败");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 生成分享图片
     */
    private Bitmap createShareBitmap() {
        // Without an invite code there is nothing to draw, so null is returned.
        if ((userInfo == null) || TextUtils.isEmpty(userInfo.invite_code)) {
            return null;
        }
        Paint mTextPaint = new Paint();
        mTextPaint.setColor(Color.parseColor("#fee676"));
        // 45 dp is converted to pixels; at a density of 3 the size is 135 px.
        float fontSizePx = 45 * getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(fontSizePx);
        mTextPaint.setAntiAlias(true);

        Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.play_share_img_bg);
        int w = background.getWidth();
        int h = background.getHeight();
        float x, y;

        String code = userInfo.invite_code;
        int inviteCodeWidth = (int) mTextPaint.measureText(code);
        // Centers the code horizontally. For example, a 750 px wide background and a 300 px wide
        // code give x = 225.
        x = (w - inviteCodeWidth) / 2;
        // y is the text baseline, placed at 57% of the height; a 1000 px tall background gives
        // 570.
        y = (int) (h * 0.57f);

        // The drawing is done on a new ARGB_8888 copy because a Canvas needs a mutable bitmap,
        // while a decoded resource is immutable.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawText(code, x, y, mTextPaint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return bitmap;
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops its onFinish from touching views after the screen is
        // destroyed.
        super.onDestroy();

        EventCenter.unregister(this);

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
