/*
 * A frame layout holding a daily sign-in card. Tapping its button checks login, fetches the
 * sign-in gift data, caches the raw JSON and opens a sign dialog; if that dialog holds a reward
 * when dismissed, a reward dialog follows, placed at the account tab's screen position. SignEvent
 * posts update the day count, the description and the button label, and the description is built
 * from the cached JSON. The parent drives a slide-and-fade animation through
 * setTransitionProgress, which uses offsets that onLayout computes from child positions, margins
 * and the status bar height. The view registers on the event bus while attached; on detach it
 * dismisses the loading and sign dialogs, cancels the pending request and unregisters.
 */
package com.netease.cartoonreader.view;

import app.core.Analytics;
import app.core.ApiResponse3;
import app.core.CommonUtils;
import app.core.CacheStore;
import app.core.ClickStats;
import app.core.DialogFactory;
import app.core.EventBus;
import app.core.EventNotifier;
import app.core.NonNull;
import app.core.Nullable;
import app.core.RequestBuilder3;
import app.core.RequestError;
import app.core.Cancellable;
import app.core.ResponseConverter;
import app.core.ResponseSubscriber;
import app.core.RewardDialog;
import app.core.SettingsStore;
import app.core.SignData;
import app.core.SignDialog;
import app.core.StringDecoder;
import app.core.ToastUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.valtazo.util.SignEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicHomeActivity;
import com.netease.cartoonreader.activity.NewComicLoginActivity;

public class SignInView extends FrameLayout
{
    // 视图
    private SignDialog signDialog;
    /**
     * Created lazily on the first showLoading and reused for later requests.
     */
    private Dialog loadingDialog;

    private TextView daysText;
    private View titleView;
    private TextView descText;
    private TextView signButton;
    private ImageView picView;

    // 尺寸
    private int sideMargin;
    private int topMargin;
    private int bottomMargin;

    /**
     * These four offsets are recomputed on every layout pass and only read by
     * setTransitionProgress, so progress applied before the first layout moves nothing.
     */
    private int slideX;
    private int slideY;
    private int rightOffset;
    private int buttonSlideY;

    // 签到请求
    private Cancellable pendingRequest;

    // 状态栏高度
    @NonNull
    private Rect windowRect = new Rect();
    /**
     * -1 means not known yet. onFinishInflate fills it from the cache, or sets 0 before Lollipop;
     * otherwise onLayout measures it.
     */
    private int statusBarHeight = -1;

    public SignInView(@NonNull Context context) {
        super(context);
    }

    public SignInView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SignInView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Registering here pairs with the unregister in onDetachedFromWindow, and is what lets
        // onEventMainThread receive SignEvent posts while the view is on screen.
        EventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // The loading and sign dialogs are dismissed and the last request is cancelled, so no
        // dialog stays up after the view leaves its window.
        hideLoading();

        if (signDialog != null)
        {
            signDialog.dismiss();
        }

        if (pendingRequest != null)
        {
            pendingRequest.cancel();
        }

        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // Margins and child views are looked up once here; onLayout and the animation reuse them.
        sideMargin = getResources().getDimensionPixelOffset(R.dimen.ea);
        topMargin = getResources().getDimensionPixelOffset(R.dimen.ec);
        bottomMargin = getResources().getDimensionPixelOffset(R.dimen.e_);

        picView = (ImageView) findViewById(R.id.sign_pic);

        daysText = (TextView) findViewById(R.id.sign_days);

        titleView = findViewById(R.id.sign_title);
        descText = (TextView) findViewById(R.id.sign_des);

        signButton = (TextView) findViewById(R.id.sign_btn);
        signButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Analytics.resetAll(StringDecoder.decode(new byte[]{}));
                getDailyGiftsInfo();
            }
        });

        // On Lollipop and later, only a positive cached height is taken; if none is cached the
        // field stays -1 and onLayout measures it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // 5.0后用缓存
            int value = SettingsStore.getStatusBarHeight();
            if (value > 0)
            {
                statusBarHeight = value;
            }
        }
        else
        {
            statusBarHeight = 0;
        }
    }

    private void showSignDialog(SignData result)
    {
        // Returns early when there is no context, or when a sign dialog is already showing, so
        // repeated taps don't stack dialogs.
        if (getContext() == null)
        {
            return;
        }

        if (signDialog != null && signDialog.isShowing())
        {
            return;
        }

        // The last value is "1" when the result says today is already signed and "0" otherwise.
        ClickStats.reportClick(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
                result.todaySign ? "1" : "0");

        // The account tab's position is captured before the dialog opens and kept in a final array
        // so the delayed runnable can read it. The cast requires the view to live in
        // ComicHomeActivity.
        final int[] location = new int[2];
        ((ComicHomeActivity) getContext()).getAccountTab().getLocationOnScreen(location);

        signDialog = new SignDialog(getContext(), result);
        signDialog.setCanceledOnTouchOutside(false);
        // On dismiss, if the sign dialog holds a reward, a reward dialog is posted 100 ms later on
        // a new Handler, anchored at the saved tab position, and it releases itself when
        // dismissed.
        signDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // 弹出奖励
                signDialog.onDismissed();

                if (signDialog.getReward() != null)
                {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            final RewardDialog rewardDialog = new RewardDialog(getContext());
                            rewardDialog.setLocation(location[0], location[1]);
                            rewardDialog.setCanceledOnTouchOutside(false);
                            rewardDialog.setReward(signDialog.getReward());
                            rewardDialog.setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog)
                                {
                                    rewardDialog.release();
                                }
                            });
                            rewardDialog.show();
                        }
                    }, 100L);
                }
            }
        });

        signDialog.show();
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createSquareDialog(getContext());
        }

        // Not cancelable, so the user can't close it while the request runs; hideLoading closes it
        // on success, failure or detach.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /* 获取签到信息Api */
    private void getDailyGiftsInfo() {
        // Logged-out users are sent to the login screen and no request is made.
        if (!CommonUtils.isLoggedIn()) {
            NewComicLoginActivity.start(getContext());
            return;
        }

        showLoading();

        // The converter writes data.data's JSON to CacheStore before mapping it to SignData with
        // the shared Gson, so buildSignDesc can read the same gift list later. Both callbacks hide
        // the loading dialog first; success opens the sign dialog and failure shows a toast.
        pendingRequest = new RequestBuilder3<>().create().convertWith(new ResponseConverter() {
            @NonNull
            @Override
            public Object convert(@NonNull Object src) {
                return parse((ApiResponse3) src);
            }

            @NonNull
            public SignData parse(@NonNull ApiResponse3<JsonElement> data) {
                // The cache is written only when the response and its data are present.
                if (null != data && data.data != null) {
                    CacheStore.setSignInfoJson(data.data.toString());

                }
                return EventNotifier.getGson().fromJson(data.data, SignData.class);
            }
        }).subscribe(new ResponseSubscriber<SignData>() {
            @Override
            public void handleResult(@Nullable SignData result) {
                hideLoading();
                showSignDialog(result);
            }

            @Override
            public void logResponse(@NonNull RequestError error) {
                hideLoading();
                ToastUtil.showTextToast(getContext(), getContext().getResources().getString(R.string.shelf_new_sign_in_fail));
            }
        });
    }

    public void hideContent()
    {
        // INVISIBLE rather than GONE keeps the children's layout slots, so the slide offsets
        // computed in onLayout stay in place.
        picView.setImageResource(R.drawable.ut);

        titleView.setVisibility(INVISIBLE);
        descText.setVisibility(INVISIBLE);
        signButton.setVisibility(INVISIBLE);
    }

    public void showContent()
    {
        // Title visibility serves as the shown flag; when it is already visible the drawable is
        // not reset.
        if (titleView.getVisibility() == VISIBLE)
        {
            return;
        }

        picView.setImageResource(R.drawable.us);

        titleView.setVisibility(VISIBLE);
        descText.setVisibility(VISIBLE);
        signButton.setVisibility(VISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Measured only while unknown. On Lollipop and later the top of the decor view's visible
        // display frame is used; only a positive value is kept and cached in SettingsStore for
        // later inflations, so a zero leaves -1 and the next layout tries again. The cast requires
        // an Activity context.
        if (statusBarHeight < 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                windowRect.setEmpty();
                ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(windowRect);
                if (windowRect.top > 0) {
                    statusBarHeight = windowRect.top;
                    SettingsStore.setStatusBarHeight(statusBarHeight);
                }
            } else {
                statusBarHeight = 0;
            }

        }

        // Example: title top 300, topMargin 40 and status bar 60 give slideY = 200, so at progress
        // 1 the title rises 200 px to sit just below the top margin.
        slideX = titleView.getLeft() - sideMargin;
        slideY = titleView.getTop() - topMargin - statusBarHeight;

        // The gap between the button's right edge and this view's right edge, minus the side
        // margin, is how far the button slides right.
        rightOffset = getRight() - signButton.getRight() - sideMargin;
        buttonSlideY = signButton.getTop() - bottomMargin - statusBarHeight;
    }

    /**
     * At 0 every child is at rest and opaque; at 1 the title moves left and up by its full
     * offsets, the button moves right and up, and the picture and description fade out. Example:
     * slideX 100 at progress 0.5 gives title translationX -50 and alpha 0.5.
     */
    public void setTransitionProgress(float progress)
    {
        titleView.setTranslationX(-slideX * progress);
        titleView.setTranslationY(-slideY * progress);

        signButton.setTranslationX(rightOffset * progress);
        signButton.setTranslationY(-buttonSlideY * progress);

        picView.setAlpha(1 - progress);
        descText.setAlpha(1 - progress);
    }

    /**
     * The view null checks cover events that arrive before inflation.
     */
    public void onEventMainThread(@NonNull SignEvent event)
    {
        if (daysText != null) {
            daysText.setText(String.valueOf(event.day));
        }
        try
        {
            // Exceptions from building the description, such as a JSON parse or a list index
            // error, are caught so the button label still updates. Text longer than 15 characters
            // is shrunk to size 10 (sp), and is never set back.
            String des = buildSignDesc(event.signed, event.day);
            if (descText != null)
            {
                if(des.length()>15){
                    descText.setTextSize(10);
                }
                descText.setText(des);
            }
        }
        catch (Exception x)
        {
        }

        if (signButton != null)
        {
            if(event.signed)
            {
                signButton.setText(R.string.shelf_sign_done);
            }
            else
            {
                signButton.setText(R.string.shelf_sign_todo);
            }
        }
    }

    /**
     * With no cached JSON, the generic description is returned. Otherwise the cached gift list
     * (size n) is compared with days. If signed today: days == n gives the last-day text, days ==
     * n-1 the second-to-last text, and any other value describes giftList[days] as tomorrow's
     * gift. If not signed: days == 0 gives the first-day text, days == n-1 the last-unsigned text,
     * and any other value describes giftList[days] as today's gift. Example: n = 7, signed, days =
     * 3 describes index 3 as tomorrow. Any index at or past n throws.
     */
    private String buildSignDesc(boolean todaySign,int days)
    {
        String json=CacheStore.getSignInfoJson();
        if(TextUtils.isEmpty(json))
        {
            return getContext().getResources().getString(R.string.shelf_sign_des);
        }

        SignData data=EventNotifier.getGson().fromJson(json,SignData.class);
        StringBuffer  textStr   = new StringBuffer();
        if(todaySign){
            if(days==data.giftList.size()){
                    textStr =new StringBuffer(getContext().getResources().getString(R.string.shelf_new_sign_in_last_days_desc));
            }else if(days==data.giftList.size()-1){
                textStr =new StringBuffer(getContext().getResources().getString(R.string.shelf_new_sign_in_last_two_days_desc));
            }else {
                SignData.GiftItem tomorrowItem = data.giftList.get(days);
                textStr = new StringBuffer(buildGiftDesc(tomorrowItem, false));
            }
        }else{
            if(days==0){
                textStr =new StringBuffer(getContext().getResources().getString(R.string.shelf_new_sign_in_first_days_desc));
            }else if(days==data.giftList.size()-1){
                textStr =new StringBuffer(getContext().getResources().getString(R.string.shelf_new_sign_in_last_no_sign_desc));
            }else{
                SignData.GiftItem todayItem = data.giftList.get(days);
                textStr = new StringBuffer(buildGiftDesc(todayItem, true));

            }
        }
        return  textStr.toString();
    }

    /**
     * Starts with the today or tomorrow prefix, then tries the combinations in order from all
     * three kinds down to one. VIP days always come first. Coins use the with_and pattern only
     * after VIP days, and hongbao uses it whenever something comes before it. Example: vipDays 0,
     * coin 50, hongbao 2 gives prefix + coins_without_and(50) + damonds_with_and(2). When every
     * amount is 0, an empty string is returned and the prefix is dropped.
     */
    private String buildGiftDesc(SignData.GiftItem todayItem,boolean isToday)
    {
        boolean hasVipDays=todayItem.vipDays>0;
        boolean hasCoins=todayItem.coin>0;
        boolean hasDamonds=todayItem.hongbao>0;

        StringBuffer buffer=new StringBuffer();

        if(isToday)
            buffer.append(getStringRes(R.string.shelf_new_fuli_todays));
        else
            buffer.append(getStringRes(R.string.shelf_new_fuli_tomorrow));

        if(hasVipDays && hasCoins && hasDamonds)
        {
            buffer.append(String.format(getStringRes(R.string.shelf_new_fuli_vipdays), todayItem.vipDays));
            buffer.append(String.format(getStringRes(R.string.shelf_new_fuli_coins_with_and), todayItem.coin));
            buffer.append(String.format(getStringRes(R.string.shelf_new_fuli_damonds_with_and), todayItem.hongbao));

            return buffer.toString();
        }

        if(hasVipDays && hasCoins)
        {
            buffer.append(String.format(getStringRes(R.string.shelf_new_fuli_vipdays), todayItem.vipDays));
            buffer.append(String.format(getStringRes(R.string.shelf_new_fuli_coins_with_and), todayItem.coin));

            return buffer.toString();
        }

        if(hasVipDays && hasDamonds)
        {
            buffer.append(String.format(getStringRes(R.string.shelf_new_fuli_vipdays), todayItem.vipDays));
            buffer.append(String.format(getStringRes(R.string.shelf_new_fuli_damonds_with_and), todayItem.hongbao));

            return buffer.toString();
        }

        if(hasCoins && hasDamonds)
        {
            buffer.append(String.format(getStringRes(R.string.shelf_new_fuli_coins_without_and), todayItem.coin));
            buffer.append(String.format(getStringRes(R.string.shelf_new_fuli_damonds_with_and), todayItem.hongbao));

            return buffer.toString();
        }

        if(hasVipDays)
        {
            buffer.append(String.format(getStringRes(R.string.shelf_new_fuli_vipdays), todayItem.vipDays));

            return buffer.toString();
        }

        if(hasCoins)
        {
            buffer.append(String.format(getStringRes(R.string.shelf_new_fuli_coins_without_and), todayItem.coin));

            return buffer.toString();
        }

        if(hasDamonds)
        {
            buffer.append(String.format(getStringRes(R.string.shelf_new_fuli_damonds_without_and), todayItem.hongbao));

            return buffer.toString();
        }
        else
            return "";
    }


    /**
     * Reads a string resource through the view's context; buildGiftDesc uses these strings as
     * String.format patterns.
     */
    private String getStringRes(int id)
    {
        return getContext().getResources().getString(id);
    }
}
