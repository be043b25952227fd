/*
 * Displays one barrage message as a pill-shaped row of avatar, nickname, gift and fan-count text,
 * and slides it leftward across its parent. setData fills and styles the row and treats the
 * current user's own messages differently. startAnimation drives the x position with an
 * ObjectAnimator. The owning lane polls isOffScreen to decide when the next message may start, and
 * isFinished to decide when this view can be reused.
 */
package com.netease.cartoonreader.widget.Barrage;

import app.core.BarrageMessage;
import app.core.NonNull;
import app.core.Nullable;
import app.core.SkinHelper;
import app.core.SkinManager;
import app.core.ImageLoader;
import app.core.UserInfo;
import app.core.UserManager;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;

/**
 * 弹幕View。
 */
public class BarrageItemView extends LinearLayout {

    private @Nullable
    ShapeDrawable background;// 背景圆角

    private ImageView icon;
    private TextView nicknameText; // 昵称
    private TextView giftText; // 礼物
    private TextView fansText; // 增加粉丝数量
    private TextView firstText;
    private TextView secondText;
    /**
     * Replaced on every startAnimation; null until the first one.
     */
    private ObjectAnimator animator; // x坐标动画

    /**
     * Reset to false at each start and set once the right edge passes the start x.
     */
    private boolean offScreen; // 是否已完全越过起始位置

    public BarrageItemView(Context context) {
        super(context);
    }

    public BarrageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        icon = (ImageView) findViewById(R.id.icon);
        nicknameText = (TextView) findViewById(R.id.nickname);
        giftText = (TextView) findViewById(R.id.gift);
        fansText = (TextView) findViewById(R.id.fansvalue);
        firstText = (TextView) findViewById(R.id.str1);
        secondText = (TextView) findViewById(R.id.str2);

        int height = getResources().getDimensionPixelOffset(R.dimen.gz);
        // Using half the height as every corner radius turns the rectangle into a pill with fully
        // rounded ends.
        int radius = height / 2;
        float[] outerRadii = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        background = new ShapeDrawable(roundRectShape);
        background.getPaint().setColor(SkinManager.getInstance(getContext()).getColor(R.color.skin_bgcolor1));
        background.getPaint().setStyle(Paint.Style.FILL);
        // The intrinsic height also becomes the drawable's minimum height, which sets the row's
        // suggested minimum height when this is its background.
        background.setIntrinsicHeight(height);
    }

    public void setData(@NonNull BarrageMessage item) {
        String nick = item.nickname;

        UserInfo myinfo = UserManager.getCurrentUser();
        // The user's own reward messages take the current user's id and avatar, which changes the
        // message object itself.
        if (item.reward && myinfo != null) {
            item.userId = myinfo.getUserId();
            item.avatar = myinfo.getAvatar();
        }

        // Own messages, including rewards rewritten just above, get the alternate background, the
        // alternate colors and a fixed self label in place of the nickname.
        if (myinfo != null && (item.userId == myinfo.getUserId())) {
            SkinHelper.setBackground(this, getResources().getDrawable(R.drawable.h2));
            nicknameText.setTextColor(getResources().getColor(R.color.mainTextColor));
            firstText.setTextColor(getResources().getColor(R.color.mainTextColor));
            giftText.setTextColor(getResources().getColor(R.color.txtcolor1));
            secondText.setTextColor(getResources().getColor(R.color.mainTextColor));
            fansText.setTextColor(getResources().getColor(R.color.txtcolor1));

            nick = getResources().getString(R.string.common_me);
        } else {
            SkinHelper.setBackground(this, background);
            nicknameText.setTextColor(getResources().getColor(R.color.txtcolor8));
            firstText.setTextColor(getResources().getColor(R.color.txtcolor8));
            giftText.setTextColor(getResources().getColor(R.color.txtcolor17));
            secondText.setTextColor(getResources().getColor(R.color.txtcolor8));
            fansText.setTextColor(getResources().getColor(R.color.txtcolor17));
        }
        // Names longer than 10 characters are cut to their first 10, and the self label is cut the
        // same way.
        if (null != nick && nick.length() > 10) {
            nick = nick.substring(0, 10);
        }
        nicknameText.setText(nick);
        // E.g. gift "flower" with num 3 shows "flowerx3，".
        giftText.setText(item.gift + "x" + item.num + "，");
        fansText.setText("+" + item.fansValue);
        // A failure while loading the avatar is printed and otherwise ignored, so the text stays
        // filled in.
        try {
            ImageLoader.loadImage(icon,item.avatar, R.drawable.u9);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始动画。
     */
    public void startAnimation(final int x, int duration) {
        // Placed at x before the animator is built, so the view is already at the start position
        // before the first frame.
        setX(x);

        if (animator != null) {
            // The previous run is cancelled so that two animators never drive x at once.
            animator.cancel();
        }

        offScreen = false;
        // The run ends at minus the view width, just past the parent's left edge. The linear
        // interpolator keeps the speed chosen by the lane constant.
        animator = ObjectAnimator.ofFloat(this, "x", x, -getMeasuredWidth()).setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The right edge left of the start x means the whole view has cleared the entry
                // point; e.g. x 1080, width 300: true once getX() drops below 780.
                if (getX() + getMeasuredWidth() < x) {
                    offScreen = true;
                }
            }
        });
        animator.start();
    }

    // 弹幕右边缘是否已越过起始位置
    public boolean isOffScreen() {
        return offScreen;
    }

    // 弹幕已经结束
    public boolean isFinished() {
        // True before any animation and after one ends or is cancelled, which is when the lane may
        // reuse the view.
        return animator == null || !animator.isRunning();
    }

    // 取消动画
    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
