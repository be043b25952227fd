/*
 * Help screen that shows the invite code passed in its start intent and routes taps to web pages,
 * the feedback screen or sharing. One click listener dispatches by view id and logs a statistics
 * event for each button. Inviting needs a logged-in user and a non-empty code. It opens a reusable
 * share popup, and the chosen entry renders the code onto a background image and sends that bitmap
 * to the selected platform. Outcomes of the QQ shares come back through shareUiListener as toasts.
 */
package com.netease.liveplay.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.QqShareUtil;
import app.core.ShareCallback;
import app.core.ShareException;
import app.core.SocialPlatforms;
import app.core.WeChatShareUtil;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicFeedbackActivity;
import com.netease.cartoonreader.activity.ComicWapActivity;
import com.netease.cartoonreader.activity.NewComicLoginActivity;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.thirdaccount.WBShareActivity;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.util.StatisticsUtils;
import com.netease.cartoonreader.util.ToastUtils;
import com.netease.cartoonreader.view.SharePopupWindow;
import com.netease.cartoonreader.view.ShareTypeListener;

public class PlayHelpActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private SharePopupWindow sharePopup;

    private String inviteCode;
    /**
     * Relative paths, unlike the absolute rulesUrl; ComicWapActivity receives them exactly as
     * stored here.
     */
    private String introductionUrl = "/competition/introduction.html";
    private String rulesUrl = "https://static.example/e07d6fae4fa04090ae071c28ebcfe811.html";
    private String faqUrl = "/competition/faq.html";

    public static void start(Context context, String inviteCode) {
        Intent intent = new Intent(context, PlayHelpActivity.class);
        // The invite code travels under this extra key, which onCreate and initViews read back
        // with getIntentString.
        intent.putExtra("extra_common_comic_data", inviteCode);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this, R.color.tx_alpha_60_999999);

        setContentView(R.layout.activity_play_help_layout);

        // This field is what onInviteClick and createShareBitmap check; a null or empty value
        // stops sharing with a toast.
        inviteCode = getIntentString("extra_common_comic_data");

        initViews();
    }


    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.root);
        findViewById(R.id.back).setOnClickListener(clickListener);
        findViewById(R.id.introduce).setOnClickListener(clickListener);
        findViewById(R.id.rules).setOnClickListener(clickListener);
        findViewById(R.id.feedback).setOnClickListener(clickListener);
        findViewById(R.id.invite).setOnClickListener(clickListener);

        // The label is filled from a separate read of the same extra into a local variable.
        String inviteCode = getIntentString("extra_common_comic_data");
        TextView inviteCodeText = (TextView) findViewById(R.id.invite_code);
        inviteCodeText.setText(inviteCode);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch logs its own statistics event; for back it is logged before finish, for
            // the others after the next screen is started.
            switch (v.getId()) {
                case R.id.back:
                    StatisticsUtils.onEvent("t3-5");
                    finish();
                    break;
                case R.id.introduce: {
                    ComicWapActivity.start(PlayHelpActivity.this, introductionUrl);
                    StatisticsUtils.onEvent("t3-1");
                    break;
                }
                case R.id.rules: {
                    ComicWapActivity.start(PlayHelpActivity.this, rulesUrl);
                    StatisticsUtils.onEvent("t3-2");
                    break;
                }
                case R.id.feedback: {
                    Intent intent = new Intent(PlayHelpActivity.this, ComicFeedbackActivity.class);
                    startActivity(intent);
                    StatisticsUtils.onEvent("t3-3");
                    break;
                }
                case R.id.invite:
                    StatisticsUtils.onEvent("t3-4");
                    onInviteClick();
                    break;
            }
        }
    };

    private void onInviteClick() {
        // Logged-out users are sent to login; logged-in users without a code get a toast;
        // otherwise the share popup opens.
        if(AppUtils.isLogin()) {
            if(TextUtils.isEmpty(inviteCode)) {
                ToastUtils.show(PlayHelpActivity.this, R.string.play_invite_code_miss);
            } else {
                showSharePopup();
            }
        } else {
            NewComicLoginActivity.start(this);
        }
    }

    private void showSharePopup() {
        // The popup is built once and reused on later clicks.
        if(sharePopup == null) {
            sharePopup = new SharePopupWindow(this, shareListener);
        }
        sharePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    ShareTypeListener shareListener = new ShareTypeListener() {
        @Override
        public void onShareSelected(int type) {
            // The popup closes before the bitmap is built, and the bitmap is built for every
            // selection, including when the target app is missing or the type matches no case.
            sharePopup.dismiss();
            Bitmap bitmap = createShareBitmap();
            switch (type) {
                // Types 2 and 3 both call WeChatShareUtil.shareImage and differ only in the
                // boolean passed.
                case 2:
                    if (SocialPlatforms.getWxApi().isWXAppInstalled())
                        WeChatShareUtil.shareImage(bitmap, false);
                    else
                        ToastUtils.show(PlayHelpActivity.this, R.string.share_tip_not_install);
                    break;
                case 3:
                    if (SocialPlatforms.getWxApi().isWXAppInstalled())
                        WeChatShareUtil.shareImage(bitmap, true);
                    else
                        ToastUtils.show(PlayHelpActivity.this, R.string.share_tip_not_install);
                    break;
                // Type 4 sends the bare bitmap to QQ, while type 5 adds caption text and a target
                // link; both report through shareUiListener.
                case 4:
                    if (SocialPlatforms.isQqInstalled())
                        QqShareUtil.shareBitmap(PlayHelpActivity.this, shareUiListener, bitmap);
                    else
                        ToastUtils.show(PlayHelpActivity.this, R.string.share_tip_not_install);
                    break;
                case 5:
                    if (SocialPlatforms.isQqInstalled()) {
                        String shareInfo = "\u7b54\u9898\u74dc\u5206100\u4e07\uff01\u6211\u6b63\u5728\u53c2\u52a0@\u793a\u4f8b\u5e94\u7528 #\u6b21\u5143\u738b\u8005# \u7b54\u9898\u6d3b\u52a8\uff0c\u4e00\u8d77\u6765\u9886\u798f\u888b\u5427~\u3010\u53c2\u52a0\u74dc\u5206\u6233\u3011";
                        String targetUrl = "https://h5.comic.example/download.do";

                        QqShareUtil.shareBitmapWithLink(PlayHelpActivity.this, shareUiListener, shareInfo, targetUrl, bitmap);
                    } else
                        ToastUtils.show(PlayHelpActivity.this, R.string.share_tip_not_install);
                    break;
                case 6:
                    // The Weibo path puts the download link inside the caption text and passes
                    // null for the other two arguments.
                    if (SocialPlatforms.isWeiboInstalled()) {
                        String shareInfo = "\u7b54\u9898\u74dc\u5206100\u4e07\uff01\u6211\u6b63\u5728\u53c2\u52a0@\u793a\u4f8b\u5e94\u7528 #\u6b21\u5143\u738b\u8005# \u7b54\u9898\u6d3b\u52a8\uff0c\u4e00\u8d77\u6765\u9886\u798f\u888b\u5427~\u3010\u53c2\u52a0\u74dc\u5206\u6233\u3011https://h5.comic.example/download.do";
                        WBShareActivity.shareImage(PlayHelpActivity.this, null, shareInfo , null, bitmap);
                    } else
                        ToastUtils.show(PlayHelpActivity.this, R.string.share_tip_not_install);
                    break;
            }
        }
    };

    /**
     * Only the QQ share calls receive this callback; each outcome shows its own toast.
     */
    ShareCallback shareUiListener = new ShareCallback() {
        @Override
        public void onComplete(Object o) {
            ToastUtils.show(PlayHelpActivity.this, R.string.share_tip_ok);
        }

        @Override
        public void onError(ShareException uiError) {
            ToastUtils.show(PlayHelpActivity.this, R.string.share_tip_fail);
        }

        @Override
        public void onCancel() {
            ToastUtils.show(PlayHelpActivity.this, R.string.share_tip_cancel);
        }
    };


    private Bitmap createShareBitmap() {
        Bitmap bitmap = null;
        // Returns null for an empty code; onInviteClick only opens the popup when the code is
        // non-empty.
        if(!TextUtils.isEmpty(inviteCode)) {
            Paint paint = new Paint();        //新建一个画笔
            paint.setColor(Color.parseColor("#fee676"));              //设置画笔的颜色
            // Text size scales with screen density: 45 times density, e.g. 135 pixels at density
            // 3.
            paint.setTextSize(getResources().getDisplayMetrics().density * 45);      //设置字体大小
            paint.setAntiAlias(true);    //设置抗锯齿

            Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_share_img_bg);
            int bmpWidth = srcBitmap.getWidth();
            int bmpHeight = srcBitmap.getHeight();

            // Centers the text horizontally: with a 1080-pixel-wide image and a 300-pixel text
            // width, startX is (1080 - 300) / 2 = 390.
            int startX = (bmpWidth - (int)paint.measureText(inviteCode)) / 2;
            // The text baseline sits at 57 percent of the image height, e.g. 1140 for a
            // 2000-pixel-tall image.
            int startY = (int)(bmpHeight * 0.57f);

            // A new ARGB_8888 bitmap the size of the background; the background is drawn first and
            // the code is painted over it.
            bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(srcBitmap, 0, 0, null);
            canvas.drawText(inviteCode, startX, startY, paint);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
        return bitmap;
    }


}
