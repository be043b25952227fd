/*
 * A custom View that animates coin bitmaps and rising number labels on its own canvas. Callers
 * first configure it through the chained setters (or startCoinFlight and showText), then call
 * launchCoin or startTextAnimation. Each of those adds a CoinItem or TextItem to a list and starts
 * an AnimatorSet whose update listeners write positions, alphas, rotation and scale into that item
 * and request redraws. onDraw walks both lists on every frame. When a set ends, its item is
 * removed from the list and the matching end listener, if set, is called. startTextAnimation needs
 * showText to have run first, because the text paint is only created there.
 */
package com.netease.cartoonreader.view;

import app.core.NonNull;
import app.core.Nullable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * @Msg 金币的动画
 */
public class CoinAnimView extends View {
    /**
     * Durations in milliseconds: the final curved flight of a coin and the text scale pop use
     * DURATION_MOVE, and the coin flip uses DURATION_ROTATE.
     */
    private static final int DURATION_MOVE = 600;
    private static final int DURATION_ROTATE = 500;
    private static final int DURATION_SHORT = 300;
    /**
     * Peak scale of the text pop. startTextAnimation also uses it to widen the redraw rectangle so
     * the enlarged text is fully repainted.
     */
    private static float textScale = 1.7f;

    /**
     * Intrinsic size of the current drawable. It sets the flip pivot in drawCoin and the size of
     * the redraw rectangles.
     */
    private int bitmapWidth, bitmapHeight;
    /**
     * Drawn for every coin frame. Coins are skipped in onDraw while this is still null, before any
     * drawable has been set.
     */
    @NonNull private Bitmap bitmap;
    /**
     * The setters copy coordinates into these owned instances instead of keeping the caller's
     * objects. drawCoin and the invalidate helpers read them live, so new points set during a
     * flight move the fade shadow and the redraw areas.
     */
    @Nullable private PointF startPoint = new PointF();
    @Nullable private PointF endPoint = new PointF();
    @Nullable private PointF targetPoint = new PointF();
    @Nullable private PointF textStartPoint = new PointF();

    /**
     * Live items drawn by onDraw. Each one is added when its animation is launched and removed
     * when its AnimatorSet ends.
     */
    @Nullable private List<CoinItem> coins = new ArrayList<>();
    @Nullable private List<TextItem> texts = new ArrayList<>();
    private boolean animating = false;

    /**
     * Shared by every coin draw, so its alpha is reset before each drawBitmap call.
     */
    @Nullable private Paint coinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint;

    /**
     * Created together in initDrawable and used only to flip frame 0 of a coin around the X axis.
     */
    private Camera camera; // 物体的三维转换必须依赖于一个Camera对象。
    private Matrix matrix;

    /**
     * Linearly interpolates both entries of a two-float pair, for example {100, 1} to {20, 0.5} at
     * fraction 0.5 gives {60, 0.75}. It returns a new array each time, so listeners can read the
     * result without it being overwritten.
     */
    @Nullable private TypeEvaluator pairEvaluator = new TypeEvaluator<float[]>() {
        @Nullable
        @Override
        public float[] evaluate(float fraction, float[] from, float[] to) {
            float[] result = new float[2];
            result[0] = from[0] + (to[0] - from[0]) * fraction;
            result[1] = from[1] + (to[1] - from[1]) * fraction;
            return result;
        }
    };
    /**
     * How far, in pixels, a number label rises. startTextAnimation reads it once when the
     * animation starts.
     */
    private float riseDistance;
    private boolean textShown;
    private Animator.AnimatorListener textEndListener;
    private Animator.AnimatorListener coinEndListener;

    /**
     * Passed as the flags mask to the Paint constructor in showText.
     */
    private static final int ANTI_ALIAS_FLAG = 1;
    private static final int SHADOW_RGB = 0x5f0f12;
    private static final int SHADOW_ALPHA = 128;
    /**
     * Packs alpha 128 into the top byte over the RGB value, giving 0x805f0f12. drawTextItem
     * rebuilds this value with a scaled alpha on each draw.
     */
    private static final int SHADOW_COLOR = SHADOW_ALPHA << 24 | SHADOW_RGB;

    public CoinAnimView(Context context) {
        this(context, null);
    }

    public CoinAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoinAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Converts the drawable to the shared bitmap. A null drawable is ignored, and the previous
     * bitmap is kept.
     */
    @Nullable
    public CoinAnimView setDrawable(Drawable drawable) {
        initDrawable(drawable);
        return this;
    }

    @Nullable
    public CoinAnimView setDrawableRes(int resId) {
        initDrawable(getResources().getDrawable(resId));
        return this;
    }

    /**
     * A null point leaves the current target unchanged. The same rule holds for the start, end and
     * text start setters.
     */
    @Nullable
    public CoinAnimView setTargetPoint(@NonNull PointF targetPoint) {
        if (targetPoint != null) {
            this.targetPoint.x = targetPoint.x;
            this.targetPoint.y = targetPoint.y;
        }
        return this;
    }

    @Nullable
    public CoinAnimView setEndPoint(@NonNull PointF endPoint) {
        if (endPoint != null) {
            this.endPoint.x = endPoint.x;
            this.endPoint.y = endPoint.y;
        }
        return this;
    }

    @Nullable
    public CoinAnimView setStartPoint(@NonNull PointF startPoint) {
        if (startPoint != null) {
            this.startPoint.x = startPoint.x;
            this.startPoint.y = startPoint.y;
        }
        return this;
    }

    @Nullable
    public CoinAnimView setOnCoinEndListener(Animator.AnimatorListener listener) {
        coinEndListener = listener;
        return this;
    }

    @Nullable
    public CoinAnimView setOnTextEndListener(Animator.AnimatorListener listener) {
        textEndListener = listener;
        return this;
    }

    /**
     * Empties both draw lists and repaints. Animators already running are not cancelled; they keep
     * updating their detached items until they end.
     */
    public void clear() {
        coins.clear();
        texts.clear();
        invalidate();
    }

    public boolean isCoinsEmpty() {
        return coins.isEmpty();
    }

    /**
     * Only configures the view and raises the animating flag. Nothing moves until launchCoin is
     * called.
     */
    public void startCoinFlight(PointF startPoint, PointF endPoint, PointF targetPoint, int drawableId, Animator.AnimatorListener listener) {
        setStartPoint(startPoint).setEndPoint(endPoint).setTargetPoint(targetPoint).setDrawableRes(drawableId).setOnCoinEndListener(listener);
        animating = true;
    }

    /**
     * Builds a new bold text paint with a shadow of radius 6, offset 2 pixels down, replacing any
     * earlier paint. startTextAnimation depends on this paint existing.
     */
    public void showText(PointF startPoint, float distance, int textColor, float textSize, Animator.AnimatorListener listener) {
        setTextStartPoint(startPoint).setRiseDistance(distance).setOnTextEndListener(listener);
        textPaint = new Paint(ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setShadowLayer(6, 0, 2, SHADOW_COLOR);
        textShown = true;
    }

    public boolean isAnimating() {
        return animating;
    }

    @Nullable
    public CoinAnimView setAnimating(boolean animating) {
        this.animating = animating;
        return this;
    }

    @Nullable
    public PointF getTextStartPoint() {
        return textStartPoint;
    }

    @Nullable
    public CoinAnimView setTextStartPoint(@NonNull PointF textStartPoint) {
        if (textStartPoint != null) {
            this.textStartPoint.x = textStartPoint.x;
            this.textStartPoint.y = textStartPoint.y;
        }
        return this;
    }

    @Nullable
    public CoinAnimView setRiseDistance(float riseDistance) {
        this.riseDistance = riseDistance;
        return this;
    }

    public boolean isTextShown() {
        return textShown;
    }

    @Nullable
    public CoinAnimView setTextShown(boolean textShown) {
        this.textShown = textShown;
        return this;
    }

    /**
     * Each call replaces the camera, matrix, size and bitmap. For a drawable without an intrinsic
     * size the stored width and height take whatever the drawable reports, while drawableToBitmap
     * falls back to a 1x1 bitmap.
     */
    private void initDrawable(@NonNull Drawable drawable) {
        if (drawable == null) {
            return;
        }
        camera = new Camera();    // 三维转换必须的Camera对象。
        this.matrix = new Matrix(); // Matrix对象，用于计算三维转换的二维效果。
        this.bitmapWidth = drawable.getIntrinsicWidth();
        this.bitmapHeight = drawable.getIntrinsicHeight();
        this.bitmap = drawableToBitmap(drawable);
    }

    @Override
    protected void onDraw(@Nullable Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            for (CoinItem item : coins) {
                drawCoin(item, canvas);
            }
        }
        // 绘制文字
        for (TextItem item : texts) {
            drawTextItem(item, canvas);
        }
    }

    /**
     * Moves the canvas to the item's top left corner. Any scale pivots on the center of the text
     * box, which keeps the pop centered.
     */
    private void drawTextItem(TextItem item, @Nullable Canvas canvas) {
        if (!item.visible) {
            return;
        }
        int count = canvas.save();
        canvas.translate(item.x, item.y);
        if (item.scale != 1) {
            canvas.scale(item.scale, item.scale, item.textWidth / 2, item.textHeight / 2);
        }

        // Maps alpha 0..1 to a paint alpha of 0..255; for example, 0.5 gives 127.
        textPaint.setAlpha((int) (item.alpha * 255));
        // Fades the shadow together with the text. Alpha 0.5 gives a shadow alpha of 64, that is
        // 0x405f0f12.
        int shadowColor = ((int) (item.alpha * SHADOW_ALPHA)) << 24 | SHADOW_RGB;
        textPaint.setShadowLayer(6, 0, 2, shadowColor);
        // The baseline equals minus the ascent, so the top of the text lines up with item.y.
        canvas.drawText(item.text, 0, item.text.length(), 0, item.baseline, textPaint);
        canvas.restoreToCount(count);
    }

    /**
     * Loops from frame 2 down to 0, so the main frame 0 is painted last and sits above its
     * trailing copies.
     */
    private void drawCoin(CoinItem item, @Nullable Canvas canvas) {
        // 绘制金币动画
        for (int i = item.xs.length - 1; i >= 0; i--) {
            if (item.visibleFlags[i]) {
                int count = canvas.save();
                coinPaint.setAlpha((int) (item.alphas[i] * 255));
                canvas.translate(item.xs[i], item.ys[i]);
                // Only frame 0 flips, and only while the rotation animator has moved it above 0
                // degrees.
                if (i == 0 && item.rotation > 0) {
                    matrix.reset();
                    // The camera is saved and restored around the rotation, so each flip starts
                    // from an untransformed camera rather than adding up over frames.
                    camera.save(); // 保存Camera的初始状态
                    camera.rotateX(item.rotation);
                    camera.getMatrix(matrix); // 把旋转的效果应用到Matrix
                    camera.restore(); // 恢复Camera的状态
                    // Integer division before the conversion to float: a width of 75 gives a pivot
                    // at 37.0.
                    float centerX = bitmapWidth / 2;
                    float centerY = bitmapHeight / 2;
                    // 通过pre方法设置矩阵作用前的偏移量来改变旋转中心。
                    matrix.preTranslate(-centerX, -centerY);
                    // Pre-translating by minus the center and post-translating back makes the
                    // X-axis flip turn around the bitmap's center instead of its top edge.
                    matrix.postTranslate(centerX, centerY);
                    canvas.drawBitmap(bitmap, matrix, coinPaint);
                } else {
                    canvas.drawBitmap(bitmap, 0, 0, coinPaint);
                }
                canvas.restoreToCount(count);
            }
        } // 绘制初始金币的淡出阴影
        // A copy of the coin stays at the start point at full opacity until the fade animator
        // lowers fadeAlpha to 0.
        if (item.fadeAlpha > 0) {
            int count = canvas.save();
            canvas.translate(startPoint.x, startPoint.y);
            coinPaint.setAlpha((int) (item.fadeAlpha * 255));
            canvas.drawBitmap(bitmap, 0, 0, coinPaint);
            canvas.restoreToCount(count);
        }
        // The coin on its final curved flight is drawn at full opacity while its animator runs.
        if (item.hasFinal) {
            int count = canvas.save();
            canvas.translate(item.finalX, item.finalY);
            coinPaint.setAlpha(255);
            canvas.drawBitmap(bitmap, 0, 0, coinPaint);
            canvas.restoreToCount(count);
        }
    }

    // 发起飞出动画效果
    public void launchCoin() {
        // Runs two timelines in one set. With the default 300 ms duration, frame 0 rises from
        // startPoint.y to endPoint.y with overshoot from 0 to 300 ms while the start-point copy
        // fades from 300 to 600 ms. Frames 1 and 2 trail from 150 to 450 and from 300 to 600 ms.
        // Then frame 0 flips from 600 to 1100 ms and the final flight runs from 1100 to 1700 ms.
        final CoinItem coin = new CoinItem(startPoint.x, startPoint.y);
        coins.add(coin);
        // 金币第一阶段效果
        // 金币飞出后的晃动效果
        TimeInterpolator flingInterpolator = new AnticipateOvershootInterpolator();
        // Frame 0 is visible at once. Frames 1 and 2 are only visible while their own animators
        // run.
        coin.visibleFlags[0] = true;
        // The anticipate-overshoot interpolator first dips the coin below its start, then
        // overshoots past endPoint.y before settling there.
        ValueAnimator pos0YAnimator = ValueAnimator.ofFloat(startPoint.y, endPoint.y);
        pos0YAnimator.setInterpolator(flingInterpolator);
        pos0YAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@Nullable ValueAnimator animation) {
                coin.ys[0] = (float) animation.getAnimatedValue();
                invalidateCoinRegion();
            }
        });
        // 渐显动画
        ValueAnimator pos0AnimatorAlpha = ObjectAnimator.ofFloat(new float[]{0.5f, 1});
        pos0AnimatorAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@Nullable ValueAnimator animation) {
                coin.alphas[0] = (float) animation.getAnimatedValue();
            }
        });

        // Chained after the y animator, so the start-point copy stays fully opaque for the first
        // 300 ms.
        ValueAnimator fadeAlphaAnimatorAlpha = ValueAnimator.ofFloat(1, 0);
        fadeAlphaAnimatorAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@Nullable ValueAnimator animation) {
                coin.fadeAlpha = (float) animation.getAnimatedValue();
                invalidateCoinRegion();
            }
        });
        // 金币绕X轴翻转效果
        ValueAnimator zoomXAnimator = ValueAnimator.ofFloat(0f, 360f);
        zoomXAnimator.setDuration(DURATION_ROTATE);
        zoomXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@Nullable ValueAnimator animation) {
                coin.rotation = (float) animation.getAnimatedValue();
                invalidateCoinRegion();
            }
        });
        zoomXAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Frame 0 is hidden once the flip ends, so the final flight coin takes its place.
                coin.visibleFlags[0] = false;
            }
        });

        // 金币落地的位移、渐隐效果！
        float[] pos1 = new float[]{startPoint.y, 1}, pos2 = new float[]{endPoint.y, 0.5f};
        // Both trailing frames move from startPoint.y to endPoint.y and fade from alpha 1 to 0.5.
        // They differ only in start delay, which makes them lag behind frame 0 as ghost copies.
        ValueAnimator pos1Animation = ValueAnimator.ofObject(pairEvaluator, pos1, pos2);
        ValueAnimator pos2Animation = ValueAnimator.ofObject(pairEvaluator, pos1, pos2);

        pos1Animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@Nullable ValueAnimator animation) {
                float[] result = (float[]) animation.getAnimatedValue();
                coin.ys[1] = result[0];
                coin.alphas[1] = result[1];
            }
        });
        // The delays come from pos2Animation's duration. At the 300 ms default this gives 150 ms
        // for frame 1 and 300 ms for frame 2.
        pos1Animation.setStartDelay(pos2Animation.getDuration() >> 1);
        pos2Animation.setStartDelay(pos2Animation.getDuration());

        pos2Animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@Nullable ValueAnimator animation) {
                float[] result = (float[]) animation.getAnimatedValue();
                coin.ys[2] = result[0];
                coin.alphas[2] = result[1];
                invalidateCoinRegion();
            }
        });

        // 绘制时切换显示隐藏
        pos1Animation.addListener(new AnimatorListenerAdapter() {
            // The visibility flags follow each trailing animator, so a trailing frame is drawn
            // only while it is moving.
            @Override
            public void onAnimationStart(Animator animation) {
                coin.visibleFlags[1] = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                coin.visibleFlags[1] = false;
            }
        });
        pos2Animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                coin.visibleFlags[2] = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                coin.visibleFlags[2] = false;
            }
        });

        // 自定义贝塞尔金币轨迹
        ValueAnimator finalFlightAnimator = ValueAnimator.ofObject(new TypeEvaluator() {
            @Nullable
            @Override
            public Object evaluate(float fraction, @Nullable Object startValue, @Nullable Object endValue) {
                // Maps fraction to a point on a cubic Bezier curve from endPoint to targetPoint.
                return evaluateBezier(fraction, (PointF) startValue, (PointF) endValue);
            }

            @Nullable
            public PointF evaluateBezier(float t, @Nullable PointF startValue, @Nullable PointF endValue) {
                PointF result = new PointF();
                PointF control1 = new PointF();
                // Both control points lie at fixed fractions of the start-to-end offset, all
                // between 0 and 1, so the curve stays inside the box spanned by its two ends. With
                // a start of (0,0) and an end of (100,100), t = 0.5 gives (74.75, 22.25): the coin
                // covers most of the horizontal distance before dropping.
                control1.x = startValue.x + (endValue.x - startValue.x) * 0.75f;
                control1.y = startValue.y + (endValue.y - startValue.y) * 0.01f;

                PointF control2 = new PointF();
                control2.x = startValue.x + (endValue.x - startValue.x) * 0.91f;
                control2.y = startValue.y + (endValue.y - startValue.y) * 0.25f;

                // y1 holds 1 - t. The four terms are the cubic Bernstein weights (1-t)^3,
                // 3t(1-t)^2, 3t^2(1-t) and t^3, applied to the start point, the two control points
                // and the end point.
                float y1 = 1 - t;
                float y2 = y1 * y1 * y1 * startValue.x;
                float b1 = 3 * t * y1 * y1 * control1.x;
                float b2 = 3 * t * t * y1 * control2.x;
                float b3 = t * t * t * endValue.x;
                result.x = y2 + b1 + b2 + b3;

                y2 = y1 * y1 * y1 * startValue.y;
                b1 = 3 * t * y1 * y1 * control1.y;
                b2 = 3 * t * t * y1 * control2.y;
                b3 = t * t * t * endValue.y;
                result.y = y2 + b1 + b2 + b3;
                return result;
            }

        }, new PointF(endPoint.x, endPoint.y), new PointF(targetPoint.x, targetPoint.y));
        finalFlightAnimator.setDuration(DURATION_MOVE);
        finalFlightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@Nullable ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                coin.finalX = pointF.x;
                coin.finalY = pointF.y;
                // Requests a redraw of the rectangle that spans the final flight path, not the
                // coin column.
                invalidateTextRegion();
            }
        });
        finalFlightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the final coin and repaints the coin column once it has landed.
                coin.hasFinal = false;
                invalidateCoinRegion();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                coin.hasFinal = true;
            }
        });
        AnimatorSet showAnimationSet = new AnimatorSet();
        // Builds the first timeline: the y animator, the alpha animator and frame 1 start
        // together, and the fade starts when the y animator ends.
        showAnimationSet.play(pos0YAnimator)
                .with(pos0AnimatorAlpha).with(pos1Animation)
                .before(fadeAlphaAnimatorAlpha);

        // Builds the second timeline: frame 2, the flip and the final flight run one after
        // another. Frame 2 has no link to the first group, so it starts with the set after its own
        // delay.
        showAnimationSet.playSequentially(pos2Animation, zoomXAnimator, finalFlightAnimator);
        showAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The coin leaves the draw list only after every animator in the set has finished.
                coins.remove(coin);
                if (coinEndListener != null) {
                    coinEndListener.onAnimationEnd(animation);
                }
            }
        });
        showAnimationSet.start();
    }

    private void invalidateCoinRegion() {
        // Covers the column the coin rises through, with one bitmap height of margin above
        // endPoint.y for the overshoot. For example, a start of (100,500), an end y of 200 and a
        // 60x60 bitmap give the rectangle (100,140,160,560).
        invalidate((int) startPoint.x, (int) endPoint.y - bitmapHeight, (int) startPoint.x + bitmapWidth, (int) startPoint.y + bitmapHeight);
    }

    private void invalidateTextRegion() {
        // Spans targetPoint.x to startPoint.x plus the bitmap width horizontally, and endPoint.y
        // to targetPoint.y plus the bitmap height vertically. This covers the flight when the
        // target lies left of and below the end point.
        invalidate((int) targetPoint.x, (int) endPoint.y, (int) startPoint.x + bitmapWidth, (int) targetPoint.y + bitmapHeight);
    }

    private void invalidateArea(int x, int y, int x2, int y2) {
        // Forwards the four edges unchanged to invalidate.
        invalidate(x, y, x2, y2);
    }

    public static class CoinItem {
        private static final int FRAME_COUNT = 3;
        /**
         * Frame 0 is the main coin, and frames 1 and 2 are its trailing copies. The x values are
         * only set in the constructor, so every frame stays at the launch x.
         */
        @Nullable private float[] xs = new float[FRAME_COUNT];
        @Nullable private float[] ys = new float[FRAME_COUNT];
        @Nullable private float[] alphas = {1, 1, 1};
        private float fadeAlpha = 1.0f;
        private float rotation = 0.0f;
        @Nullable private boolean[] visibleFlags = new boolean[FRAME_COUNT];
        private float finalX, finalY;
        private boolean hasFinal;

        public CoinItem(float x, float y) {
            for (int i = 0; i < FRAME_COUNT; i++) {
                xs[i] = x;
                ys[i] = y;
            }
        }

    }

    public static class TextItem {
        /**
         * The visible flag is cleared when the text set ends. textWidth, textHeight and baseline
         * are filled in by buildTextItem.
         */
        private float alpha = 1.0f;
        private float scale = 1.0f;
        private float x;
        private float y;
        private boolean visible = true;
        private CharSequence text;
        private int textWidth, textHeight;
        private float rotation;
        private int baseline;

        public TextItem(float x, float y, CharSequence text) {
            this.x = x;
            this.y = y;
            this.text = text;
        }
    }

    @NonNull
    private Bitmap drawableToBitmap(@NonNull Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap, and no new one is allocated.
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = null;
        // An opaque drawable gets RGB_565, with no alpha channel and 2 bytes per pixel. Anything
        // else keeps its alpha with ARGB_8888.
        Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565;

        // 当Drawable的大小为负值的时候防止报错
        try {
            // A width or height of zero or less would make createBitmap throw, so a 1x1 bitmap is
            // used instead.
            if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
            } else {
                bitmap = Bitmap.createBitmap(1, 1, config);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // After an OutOfMemoryError this is null if the allocation itself failed.
        return bitmap;
    }

    @Nullable
    private TextItem buildTextItem(@Nullable String text) {
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();

        // The width comes from the measured advance, while the height comes from the bounds of the
        // actual glyphs. That height is only used as the scale pivot.
        int measuredWidth = (int) textPaint.measureText(text);
        int textHeight = textBounds.height();
        int bitmapWidth = bitmap == null ? measuredWidth : bitmap.getWidth();
        // Centers the label over the coin width using integer division. A 60 pixel bitmap and 25
        // pixel text give an offset of 17. Without a bitmap the offset is 0.
        float offsetX = (bitmapWidth - measuredWidth) / 2;
        // Places the label one line height (descent minus ascent) above textStartPoint.
        float offsetY = - (fm.descent - fm.ascent);
        TextItem result = new TextItem(textStartPoint.x + offsetX, textStartPoint.y + offsetY, text);
        result.textWidth = measuredWidth;
        result.textHeight = textHeight;
        result.baseline = -fm.ascent;
        return result;
    }

    public void startTextAnimation(int value) {
        // The set ends about 900 ms after it starts: a 600 ms scale pop with a concurrent rise,
        // then a 300 ms fade at the default duration.
        final AnimatorSet showAnimationSet = new AnimatorSet();
        final TextItem item = buildTextItem(Integer.toString(value));
        texts.add(item);
        TimeInterpolator flingInterpolator = new AnticipateOvershootInterpolator();
        // The redraw rectangle is fixed when the animation starts and sized for the peak scale.
        // Text 40 pixels wide at x = 100 gives left 100 + 20 - 34 = 86 and right 86 + 68 = 154.
        final int left = (int) (item.x + item.textWidth / 2 - (item.textWidth * textScale / 2));
        final int right = (int) (left + item.textWidth * textScale);
        // The rectangle reaches up by the rise distance and down to textStartPoint.y.
        final int top = (int) (item.y - riseDistance);
        final int bottom = (int) textStartPoint.y;

        float[] pair1 = new float[]{item.y, 0.5f}, pair2 = new float[]{item.y - riseDistance, 1};
        // Rises by riseDistance while alpha goes from 0.5 to 1, with overshoot. It has no
        // invalidate of its own; the scale animator started with it repaints the area.
        ValueAnimator pos1Animation = ValueAnimator.ofObject(pairEvaluator, pair1, pair2);
        pos1Animation.setInterpolator(flingInterpolator);
        pos1Animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@Nullable ValueAnimator animation) {
                float[] result = (float[]) animation.getAnimatedValue();
                item.y = result[0];
                item.alpha = result[1];
            }
        });

        // Scales up to textScale and back to 1 over 600 ms. The same interpolator adds an
        // anticipate dip and an overshoot on top of this.
        ValueAnimator pos2Animation = ValueAnimator.ofFloat(1, textScale, 1.0f);
        pos2Animation.setDuration(DURATION_MOVE);
        pos2Animation.setInterpolator(flingInterpolator);
        pos2Animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@Nullable ValueAnimator animation) {
                item.scale = (float) animation.getAnimatedValue();
                invalidateArea(left, top, right, bottom);
            }
        });

        // Starts only after the scale animator ends, and lowers alpha from 1 to 0 so the label
        // disappears before it is removed.
        final ValueAnimator fadeAlpha = ValueAnimator.ofFloat(1, 0);
        fadeAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@Nullable ValueAnimator animation) {
                item.alpha = (float) animation.getAnimatedValue();
                invalidateArea(left, top, right, bottom);
            }
        });
        showAnimationSet.play(pos2Animation).with(pos1Animation)
                .before(fadeAlpha);

        showAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden and removed from the list before the listener runs, so a callback that
                // inspects the view no longer sees this label.
                item.visible = false;
                texts.remove(item);
                if (textEndListener != null) {
                    textEndListener.onAnimationEnd(animation);
                }
            }
        });
        showAnimationSet.start();
    }
}
