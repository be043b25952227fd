/*
 * Plays a one-shot reward animation. playGoldAnimation stacks four copies of one image and a bold
 * label with the gold amount at the bottom centre, then runs one AnimatorSet that lifts, fades and
 * spins the images while the label rises, pulses and fades. The views exist only for a run, and
 * cancelAnimation or clearViews removes them. A listener is attached only if setAnimatorListener
 * was called before playing. Callers can read the window position of the lifted image or hide it.
 */
package com.netease.cartoonreader.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class GoldAnimView extends FrameLayout {

    private static final int IMAGE_COUNT = 4;
    private static final int SHORT_DURATION = 300;
    private static final int LONG_DURATION = 500;
    private static final int ICON_SIZE_DP = 40;
    private static final int LABEL_SIZE_DP = 32;
    private static final int BOTTOM_MARGIN_DP = 25;
    private static final int TEXT_SIZE_SP = 16;
    private static final float SCALE_FACTOR = 1.7f;
    /**
     * Index 1 is the image that rises, brightens and spins, and the only one getGoldImgLocation
     * and hideGoldImage act on. Index 0 only fades out, and indexes 2 and 3 rise while dimming.
     */
    ImageView[] goldImages = new ImageView[IMAGE_COUNT];
    private TextView goldText;
    /**
     * These pixel sizes are converted from dp once in the constructor: iconSize is how far the
     * images rise, textOffset is how far the label rises, and bottomMargin is the label's resting
     * gap above the bottom.
     */
    private final int iconSize;
    private final int textOffset;
    private final int bottomMargin;
    /**
     * Read by playGoldAnimation to refuse overlapping runs, and by cancelAnimation; this class
     * never assigns it.
     */
    boolean isAnimating;
    AnimatorSet animatorSet;
    private Animator.AnimatorListener stateListener = new AnimStateListener(this);
    private Animator.AnimatorListener userListener;

    public GoldAnimView(Context context) {
        this(context, null);
    }

    public GoldAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoldAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_SIZE_DP, displayMetrics);
        textOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LABEL_SIZE_DP, displayMetrics);
        bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BOTTOM_MARGIN_DP, displayMetrics);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Without an exact height, the view sizes itself to fit the label at peak scale plus its
        // rise and its bottom gap. For example, with density and scaledDensity both 2,
        // (int)(2*16*1.7) is 54, and adding 50 and 64 gives 168 px.
        if (heightMode != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getResources().getDisplayMetrics().scaledDensity * TEXT_SIZE_SP * SCALE_FACTOR) + bottomMargin + textOffset, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    public GoldAnimView setAnimatorListener(Animator.AnimatorListener userListener) {
        this.userListener = userListener;
        return this;
    }

    public void clearViews() {
        int childCount = getChildCount();
        // On an empty view this does nothing; otherwise removeAllViews drops every child, not only
        // the ones addGoldViews created.
        if (childCount > 0) {
            for (int i = 0; i < goldImages.length; i++) {
                goldImages[i] = null;
            }
            goldText = null;
            removeAllViews();
        }
    }

    public boolean cancelAnimation() {
        // Returns false when nothing is running, leaving any existing views in place; a cancelled
        // run also has its views removed.
        if (isAnimating && animatorSet != null) {
            animatorSet.cancel();
            clearViews();
            return true;
        }
        return false;
    }

    public void playGoldAnimation(int gold, int resId) {
        // A call made while isAnimating is true is ignored, so the amount and image of the
        // overlapping request are lost.
        if (!isAnimating) {
            addGoldViews(gold, resId);
            playAnimatorSet();
        }
    }

    public int[] getGoldImgLocation() {
        // {-1, -1} means no animation views exist; otherwise the pair is overwritten with the
        // window x and y of image 1.
        int[] location = new int[] {-1, -1};
        if (goldImages[1] != null) {
            goldImages[1].getLocationInWindow(location);
        }
        return location;
    }

    public void hideGoldImage() {
        if (goldImages[1] != null) {
            goldImages[1].setVisibility(INVISIBLE);
        }
    }

    private void addGoldViews(int gold, int resId) {
        LayoutParams imgLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // Adding from index 3 down to 0 draws image 0 above the other images, and the label, added
        // last, above all of them. Every image shares one LayoutParams and sits on the same spot.
        for (int i = IMAGE_COUNT - 1; i >= 0; i--) {
            ImageView img = new ImageView(getContext());
            img.setImageResource(resId);
            goldImages[i] = img;
            addView(img, imgLp);
        }

        LayoutParams tvLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        tvLp.bottomMargin = bottomMargin;
        goldText = new TextView(getContext());
        goldText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        goldText.setTextColor(0xfffbe626);
        goldText.setTypeface(Typeface.DEFAULT_BOLD);
        goldText.setText(String.valueOf(gold));
        goldText.setAlpha(0); // 设置一开始不透明度为0，不可见
        goldText.setShadowLayer(6, 0, 2, 0x805f0f12);
        addView(goldText, tvLp);
    }

    private void playAnimatorSet() {
        animatorSet = new AnimatorSet();
        AnticipateOvershootInterpolator interpolator = new AnticipateOvershootInterpolator();

        ObjectAnimator anim = ObjectAnimator.ofFloat(goldImages[1], "translationY", 0, -iconSize);
        anim.setDuration(SHORT_DURATION);
        anim.setInterpolator(interpolator);

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(goldImages[2], "translationY", 0, -iconSize);
        anim2.setDuration(SHORT_DURATION);

        ObjectAnimator anim3 = ObjectAnimator.ofFloat(goldImages[3], "translationY", 0, -iconSize);
        anim3.setDuration(SHORT_DURATION);

        ObjectAnimator tempAnim = ObjectAnimator.ofFloat(goldImages[1], "translationY", goldImages[1].getTranslationY(),
                goldImages[1].getTranslationY() * 0.8f).setDuration(SHORT_DURATION);

        ObjectAnimator rotationXAnim = ObjectAnimator.ofFloat(goldImages[1], "rotationX", 0, 360);
        rotationXAnim.setDuration(LONG_DURATION);

        ObjectAnimator tvAnim = ObjectAnimator.ofFloat(goldText, "translationY", 0, -textOffset);
        tvAnim.setDuration(SHORT_DURATION);
        tvAnim.setInterpolator(interpolator);

        ObjectAnimator tvScaleXAnim = ObjectAnimator.ofFloat(goldText, "scaleX", 1f, SCALE_FACTOR, 1f);
        tvScaleXAnim.setDuration(600L);
        tvScaleXAnim.setInterpolator(interpolator);

        ObjectAnimator tvScaleYAnim = ObjectAnimator.ofFloat(goldText, "scaleY", 1f, SCALE_FACTOR, 1f);
        tvScaleYAnim.setDuration(600L);
        tvScaleYAnim.setInterpolator(interpolator);

        // 渐隐渐现
        ObjectAnimator centerAlphaAnim = ObjectAnimator.ofFloat(goldImages[1], "alpha", 0.5f, 1f);
        ObjectAnimator outlineAlphaAnim = ObjectAnimator.ofFloat(goldImages[0], "alpha", 1f, 0f);
        ObjectAnimator textAlphaInAnim = ObjectAnimator.ofFloat(goldText, "alpha", 0.5f, 1f);
        ObjectAnimator textAlphaOutAnim = ObjectAnimator.ofFloat(goldText, "alpha", 1f, 0f);

        // anim4 and anim5 share one holder pair, so images 2 and 3 get the same rise and dim to
        // half opacity.
        PropertyValuesHolder holderA = PropertyValuesHolder.ofFloat("translationY", 0, -iconSize);
        PropertyValuesHolder holderB = PropertyValuesHolder.ofFloat("alpha", 1f, 0.5f);
        ObjectAnimator anim4 = ObjectAnimator.ofPropertyValuesHolder(goldImages[2], holderA, holderB);
        anim4.setDuration(SHORT_DURATION);

        ObjectAnimator anim5 = ObjectAnimator.ofPropertyValuesHolder(goldImages[3], holderA, holderB);
        anim5.setDuration(SHORT_DURATION);

        // Timeline in ms: image 1 rises and brightens over 0–300, then image 0 fades. Image 2 runs
        // 150–450. From 150 the label rises, scales to 1.7x and back over 600, and fades in. Image
        // 3 runs 300–600, then the label fades out and image 1 spins once on X for 500, so the set
        // ends near 1100. Animators with no duration set use the 300 ms default.
        animatorSet.play(anim).with(centerAlphaAnim).before(outlineAlphaAnim);
        animatorSet.play(anim4).after(SHORT_DURATION / 2);
        animatorSet.play(anim5).after(SHORT_DURATION).before(textAlphaOutAnim).before(rotationXAnim);
        animatorSet.play(tvAnim).with(tvScaleXAnim).with(tvScaleYAnim).with(textAlphaInAnim).after(SHORT_DURATION / 2);

        animatorSet.addListener(stateListener);
        if (userListener != null) {
            animatorSet.addListener(userListener);
        }
        animatorSet.start();

        anim5.addListener(new AnimEndListener(this));
    }
}
