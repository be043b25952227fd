/*
 * Paints a three-layer sunrise scene of sky, sun and buildings from bitmaps scaled to the screen
 * width. setProgress moves the whole scene vertically, and setProgressFraction drives each layer's
 * zoom and offset plus the sun's rotation. start runs an endlessly repeating one-second linear
 * Animation on the host view, and each frame feeds setRotation. The constructor must compute sizes
 * before loading bitmaps, because scaling needs screenWidth and skyHeight. All three draw helpers
 * share one Matrix, and each resets it first. Layers are drawn sky, then sun, then buildings, so
 * the buildings cover the lower part of the sun.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * 日出动画
 */
public class SunriseDrawable extends Drawable implements Animatable {

    /**
     * The sun's size in raw pixels, which is not scaled by density.
     */
    private int sunSize = 100;
    private int skyHeight;
    private int buildingHeight;
    private float buildingStartY;
    private float buildingEndY;
    private float buildingSlide;
    private float sunX;
    private float arcBaseY;
    private int horizon;

    private Bitmap buildingsBitmap;
    private Bitmap skyBitmap;
    private Bitmap sunBitmap;

    private float skyOffset;
    private float riseOffset;

    private int progress = 0; // 偏移量，单位像素
    private float progressFraction = 0; // 进度比例
    private float rotation = 0; // 太阳自转进度
    private Matrix matrix;
    private int screenWidth;

    private View view;
    private Animation animation;
    private boolean running = false;

    private static final float SCALE_BASE = 1.2f;
    private static final float SCALE_WIDE = 1.5f;
    private static final float ZOOM_BASE = 1.05f;
    private static final float ZOOM_PEAK = 1.2f;
    private static final float ARC_SCALE = 1.3f;
    private static final float BUILDING_RATIO = 0.22f; // height/width
    private static final float SKY_RATIO = 0.65f; // height/width
    /**
     * Split point for the fraction: below it the layers mostly slide, and above it they zoom, with
     * the remaining 0.3–1 range remapped to 0–1.
     */
    private static final float THRESHOLD = 0.3f;
    private static final float FRACTION_HIGH = 0.75f;
    private static final int DURATION_MS = 1000;

    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

    private Context context;

    public SunriseDrawable(Context context, View view) {
        this.context = context;
        this.view = view;
        matrix = new Matrix();
        initSizes();
        loadBitmaps();
        setupAnimation();
    }

    private Context getContext() {
        return this.context;
    }

    /**
     * DensityUtils.init runs first because the dp conversions below depend on it. For example, a
     * 1080-pixel-wide screen gives skyHeight 702, buildingHeight 237 and skyOffset about −196.6.
     */
    private void initSizes() {
        DensityUtils.init(context);

        horizon = DensityUtils.dpToPx(120f);
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        skyHeight = (int) (screenWidth * SKY_RATIO);
        skyOffset = -(skyHeight * 0.28f);
        riseOffset = DensityUtils.dpToPxFloat(15f);
        buildingHeight = (int) (screenWidth * BUILDING_RATIO);
        // The start and end tops differ only in the scale factor, so buildingEndY − buildingStartY
        // equals −0.1 × buildingHeight.
        buildingStartY = horizon - buildingHeight * SCALE_BASE + horizon * 0.42f;
        buildingEndY = horizon - buildingHeight * ARC_SCALE + horizon * 0.42f;
        buildingSlide = DensityUtils.dpToPxFloat(10f);

        sunX = screenWidth * 0.3f;
        arcBaseY = horizon * 0.5f;
        progress = 0;
    }

    private void loadBitmaps() {
        skyBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.sky);
        // Each decoded bitmap is replaced by its scaled copy, so only the scaled size is ever
        // drawn.
        skyBitmap = Bitmap.createScaledBitmap(skyBitmap, screenWidth, skyHeight, true);
        buildingsBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.buildings);
        buildingsBitmap = Bitmap.createScaledBitmap(buildingsBitmap, screenWidth, (int) (screenWidth * BUILDING_RATIO), true);
        sunBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.sun);
        sunBitmap = Bitmap.createScaledBitmap(sunBitmap, sunSize, sunSize, true);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        // At progress 0 the scene is shifted down by horizon, and each pixel of progress lifts it
        // by one pixel.
        canvas.translate(0, horizon - progress);
        drawSky(canvas);
        drawSun(canvas);
        drawBuildings(canvas);
        canvas.restoreToCount(save);
    }

    private void drawSky(Canvas canvas) {
        Matrix matrix = this.matrix;
        matrix.reset();

        // Once progress passes horizon, this term cancels the negative canvas translation and pins
        // the sky in place; the extra 50 is a fixed pixel drop.
        float top = Math.max(0, progress - horizon) + 50;
        float fraction = Math.abs(progressFraction);
        if (fraction > 1) {
            fraction = 1;
        }

        float scale = ZOOM_BASE;
        // The sky zooms out from 1.05 toward 1; for example, a fraction of 0.65 gives lowFrac 0.5
        // and a scale of 1.025, and a fraction of 1 gives exactly 1.
        if (fraction - THRESHOLD > 0) {
            float lowFrac = (fraction - THRESHOLD) / (1 - THRESHOLD);
            scale = (ZOOM_BASE - lowFrac * (ZOOM_BASE - 1));
        }

        // 天空随进度缩放并下移
        top = top + skyOffset - skyHeight * (scale - 1) / 2 + fraction * riseOffset;
        matrix.postScale(scale, scale);
        // Shifting left by half the extra width keeps the zoomed bitmap horizontally centred on
        // the screen.
        matrix.postTranslate(-(screenWidth * scale - screenWidth) / 2, top);
        canvas.drawBitmap(skyBitmap, matrix, null);
    }

    private void drawBuildings(Canvas canvas) {
        Matrix matrix = this.matrix;
        matrix.reset();
        float top = Math.max(0, progress - horizon);
        float fraction = Math.abs(progressFraction);
        if (fraction > 1) {
            fraction = 1;
        }

        float realFrac;
        float top2 = buildingStartY;
        float scale = SCALE_BASE;
        // The scale grows from 1.2 to 1.3 and top2 moves down by 0.1 × buildingHeight at full
        // fraction. realFrac rises from 0 to 1 up to the threshold and then falls back to 0, so
        // the slide peaks at the threshold.
        if (fraction - THRESHOLD > 0) {
            float lowFrac = (fraction - THRESHOLD) / (1 - THRESHOLD);
            scale = SCALE_BASE + (ARC_SCALE - SCALE_BASE) * lowFrac;
            top2 = buildingStartY - (buildingEndY - buildingStartY) * lowFrac;
            realFrac = (1 - lowFrac);
        } else {
            realFrac = fraction / THRESHOLD;
        }

        top = top + top2 - buildingHeight * (scale - 1) / 2 + buildingSlide * realFrac;
        matrix.postScale(scale, scale);
        matrix.postTranslate(-(screenWidth * scale - screenWidth) / 2, top);
        canvas.drawBitmap(buildingsBitmap, matrix, null);
    }

    private void drawSun(Canvas canvas) {
        Matrix matrix = this.matrix;
        matrix.reset();
        // The sign is kept here, unlike in the other layers, and values above 1 are damped, so 2
        // becomes 1.1.
        float fraction = progressFraction;
        if (fraction > 1) {
            fraction = (fraction + 9f) / 10f;
        }

        float translateX = sunX;
        // arcBaseY is horizon/2, so the sun sits at horizon when the fraction is 0 and at
        // horizon/2 when it is 1; with a horizon of 360 that is 360 and 180. horizon/2 uses
        // integer division.
        float translateY = arcBaseY + (1 - fraction) * (horizon / 2);
        float scale = SCALE_BASE;
        float centerX = translateX + sunSize / 2f;
        float centerY = translateY + sunSize / 2f;

        // 超过阈值后太阳逐渐缩小
        if (fraction - THRESHOLD > 0) {
            // Past the threshold, scaleTmp shrinks the sun from 1 to 0.75 about its own centre
            // while pushing it down by (1 − scaleTmp) × translateY. The preTranslate and preScale
            // calls apply the scale first, and centerY is recomputed as the scaled centre so the
            // rotation pivots correctly.
            fraction = (float)((fraction - THRESHOLD) / (1 - THRESHOLD));
            scale = SCALE_BASE + (SCALE_WIDE - SCALE_BASE) * fraction;
            float shift = 0.25f * fraction;
            float scaleTmp = 1 - shift;
            float translateYTmp = (2 - scaleTmp) * translateY;
            float translateXTmp = scaleTmp * (sunSize / 2f);
            matrix.preTranslate(sunSize / 2f - translateXTmp + translateX, translateYTmp);
            matrix.preScale(scaleTmp, scaleTmp);
            centerX = translateX + sunSize / 2f;
            centerY = translateYTmp + translateXTmp;
        } else {
            matrix.postTranslate(translateX, translateY);
        }

        // 动画运行时反向自转，否则按进度自转
        int rayRot = 360;
        // While animating, rotation is the animation time, so the sun makes one full
        // counter-clockwise turn per cycle. Otherwise the angle is 360 × fraction × scale; a
        // fraction of 0.5 gives a scale of about 1.286 and an angle of about 231°.
        if (running) {
            rayRot = -rayRot;
            scale = 1.0f;
        }
        matrix.postRotate(rayRot * rotation * scale, centerX, centerY);
        canvas.drawBitmap(sunBitmap, matrix, null);
    }

    /**
     * Rotation is tied to the fraction, so dragging alone also spins the sun.
     */
    public void setProgressFraction(float fraction) {
        this.progressFraction = fraction;
        setRotation(fraction);
    }

    /**
     * Both the host view and the drawable's callback are invalidated, because the animation runs
     * on the view.
     */
    public void setRotation(float rotation) {
        this.rotation = rotation;
        view.invalidate();
        invalidateSelf();
    }

    /**
     * Returns the fraction and rotation to zero but leaves progress unchanged.
     */
    public void reset() {
        setProgressFraction(0);
        setRotation(0);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // The bottom edge is ignored and the height is forced to skyHeight.
        super.setBounds(left, top, right, top + skyHeight);
    }

    public int getHorizon() {
        return horizon;
    }

    /**
     * The animation is reset so each start begins at time 0, and running is set before
     * startAnimation so that the first frame already uses reversed rotation.
     */
    @Override
    public void start() {
        animation.reset();
        running = true;
        view.startAnimation(animation);
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void stop() {
        // The animation is cleared before running goes false and the state is reset, so no further
        // frame can set rotation after the reset.
        view.clearAnimation();
        running = false;
        reset();
    }

    @Override
    public void setAlpha(int alpha) {
        // not support
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // not support
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private void setupAnimation() {
        animation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // interpolatedTime runs linearly from 0 to 1 each cycle, and since 360 × 1 is a
                // full turn, the RESTART jump back to 0 shows no visible jump.
                SunriseDrawable.this.setRotation(interpolatedTime);
            }
        };
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(LINEAR_INTERPOLATOR);
        animation.setDuration(DURATION_MS);
    }
}
