/*
 * FrameLayout that lets the user pull its content to the left, revealing a rounded panel with
 * vertical hint text on the right. dispatchTouchEvent tracks the finger, and once a leftward
 * horizontal drag passes the touch slop (and isDragEnabled allows it) it enters STATE_DRAGGING. It
 * then moves the content view through layout() and reports the offset. On release an animator
 * eases the offset back to zero and reports whether the pull reached two thirds of the maximum.
 * onDraw paints the panel in the gap from the shared offsetX, between the subclass's top and
 * bottom positions, and getContentView must never return null.
 */
package com.netease.cartoonreader.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public abstract class HorizontalDragContainer extends FrameLayout {

    private int state;
    protected Context context;
    private int touchSlop;
    protected View contentView;
    private int offsetX;
    private int maxOffset;
    private int padding;
    private float downX;
    private float lastX, lastY;
    /**
     * The duration of the return animation, in milliseconds.
     */
    private static final int ANIMATION_DURATION = 500;
    private int snapThreshold;
    private static final float DRAG_RATIO = 0.4f;
    @NonNull
    private static final String HINT_LEFT_TEXT = "左查更";
    @NonNull
    private static final String HINT_RIGHT_TEXT = "滑看多";
    @NonNull
    private static final String HINT_RELEASE_LEFT_TEXT = "松查更";
    @NonNull
    private static final String HINT_RELEASE_RIGHT_TEXT = "手看多";
    private static final int HINT_TEXT_SIZE_DP = 12;
    private Paint backPaint;
    private static final int STATE_IDLE = 1;
    private static final int STATE_DRAGGING = 2;
    private Paint textPaint;
    private OnPullListener pullListener;
    private Path path;
    /**
     * Each hint is drawn as a column of three single characters, one per line.
     */
    private String[] firstLineChars;
    private String[] secondLineChars;
    private RectF clipRect;
    private ValueAnimator settleAnimator;

    @IntDef({STATE_IDLE, STATE_DRAGGING})
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.METHOD})
    public @interface State {
    }

    public void setState(@State int state) {
        this.state = state;
    }

    @State
    public int getState() {
        return state;
    }

    public HorizontalDragContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(@NonNull Context context, AttributeSet attrs) {
        // FrameLayout skips onDraw by default, and the panel and hints are painted there.
        setWillNotDraw(false);
        this.context = context;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;

        // The maximum pull is 100 dp and the snap threshold is two thirds of it; at density 3
        // these are 300 px and 200 px.
        maxOffset = (int) (density * 100);
        snapThreshold = maxOffset * 2 / 3;

        padding = (int) (density * 10);

        backPaint = new Paint();
        backPaint.setAntiAlias(true);
        path = new Path();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#ff1a1a1a"));
        textPaint.setTextSize(HINT_TEXT_SIZE_DP * density);

        firstLineChars = new String[3];
        secondLineChars = new String[3];
    }

    public void setBackPaintColor(@ColorInt int color) {
        backPaint.setColor(color);
    }

    public void setTextPaintColor(@ColorInt int color) {
        textPaint.setColor(color);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The content view is fetched again after every layout, and a null value stops with an
        // exception.
        contentView = getContentView();
        if (contentView == null) {
            throw new RuntimeException("the contentView cannot be null");
        }
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                lastX = ev.getX();
                lastY = ev.getY();
                setState(STATE_IDLE);
                break;
            case MotionEvent.ACTION_MOVE:
                float changedX = Math.abs(ev.getX() - lastX);
                float changedY = Math.abs(ev.getY() - lastY);
                // While the motion is mostly horizontal the parent is asked not to intercept, so a
                // scrolling parent cannot take the drag; vertical motion hands control back.
                if (changedX >= changedY) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastX = ev.getX();
                lastY = ev.getY();
                int moveDeltaX = (int) (lastX - downX);
                // Only a leftward move (negative delta) can start a drag, but once dragging every
                // move is handled, and a move back to the right is clamped at 0.
                if ((isDragEnabled() && changedX > changedY && Math.abs(moveDeltaX) > touchSlop && moveDeltaX < 0) || getState() == STATE_DRAGGING) {
                    setState(STATE_DRAGGING);
                    // The content moves at 0.4 of the finger and is clamped between -maxOffset and 0. A
                    // 500 px finger move gives -200.
                    offsetX = (int) (moveDeltaX * DRAG_RATIO);
                    if (offsetX < -maxOffset) {
                        offsetX = -maxOffset;
                    } else if (offsetX > 0) {
                        offsetX = 0;
                    }

                    int contentViewTop = contentView.getTop();
                    int contentViewRight = contentView.getWidth() + offsetX;
                    int contentViewBottom = contentView.getBottom();
                    // Moving the content with layout() shifts both edges by offsetX, so its width
                    // is kept while the gap on the right opens for the panel.
                    contentView.layout(offsetX, contentViewTop, contentViewRight, contentViewBottom);
                    invalidate();
                    if (pullListener != null) {
                        pullListener.onOffsetChanged(Math.abs(offsetX));
                    }
                    // Moves are consumed while dragging, so child views do not receive them.
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A release during a drag is consumed as well, so the children never see the up
                // event of a pull.
                if (getState() == STATE_DRAGGING) {
                    startSettleAnimation();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startSettleAnimation() {
        // A release that arrives while the animation runs does not restart it.
        if (settleAnimator != null && settleAnimator.isRunning()) {
            return;
        }
        // The outcome is fixed at release: at density 3, releasing at -250 px gives true, because
        // 250 ≥ 200.
        final boolean settled = Math.abs(offsetX) >= snapThreshold;
        final int startOffset = offsetX;
        settleAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        settleAnimator.setDuration(ANIMATION_DURATION);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The offset eases from its release value to 0; starting at -250, an animated
                // value of 0.5 gives -125.
                offsetX = (int) (startOffset * (1.0f - value));
                int contentViewTop = contentView.getTop();
                int contentViewRight = contentView.getWidth() + offsetX;
                int contentViewBottom = contentView.getBottom();
                contentView.layout(offsetX, contentViewTop, contentViewRight, contentViewBottom);
                invalidate();
                if (pullListener != null) {
                    // Like the drag path, this passes the absolute value of the offset.
                    pullListener.onOffsetChanged(Math.abs(offsetX));
                }
                // The final frame resets the state to idle and reports the outcome decided at
                // release.
                if (value == 1.0f) {
                    setState(STATE_IDLE);
                    if (pullListener != null) {
                        pullListener.onSettled(settled);
                    }
                }
            }
        });
        settleAnimator.start();
    }

    abstract protected boolean isDragEnabled();

    abstract protected View getContentView();

    public interface OnPullListener {
        void onOffsetChanged(int offset);

        void onSettled(boolean pullSucess);
    }

    public void setOnPullListener(OnPullListener onPullListener) {
        pullListener = onPullListener;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // The panel's left edge sits |offsetX| in from the right edge plus padding, so the panel
        // grows into the gap as the pull deepens and reaches past the right edge.
        int backAreaLeft = getWidth() - Math.abs(offsetX) + padding;
        int backAreaTop = getTopPosition();
        int backAreaRight = (getWidth() + padding);
        int backAreaBottom = getBottomPosition();
        path.reset();
        // A radius equal to the panel's height makes its ends fully rounded.
        float radius = backAreaBottom - backAreaTop;
        clipRect = new RectF(backAreaLeft, backAreaTop, backAreaLeft + 600, backAreaBottom);
        canvas.drawRoundRect(clipRect, radius, radius, backPaint);
        int textLeft = backAreaLeft + padding * 2;
        drawHintTexts(canvas, textLeft, backAreaTop, backAreaBottom);
    }

    private void drawHintTexts(@NonNull Canvas canvas, int translationX, int backAreaTop, int backAreaBottom) {
        // The hints switch to their release wording at the same threshold that decides the settle
        // outcome.
        if (Math.abs(offsetX) < snapThreshold) {
            for (int i = 0; i < 3; i++) {
                firstLineChars[i] = HINT_LEFT_TEXT.charAt(i) + "";
            }
            for (int i = 0; i < 3; i++) {
                secondLineChars[i] = HINT_RIGHT_TEXT.charAt(i) + "";
            }
        } else {
            for (int i = 0; i < 3; i++) {
                firstLineChars[i] = HINT_RELEASE_LEFT_TEXT.charAt(i) + "";
            }
            for (int i = 0; i < 3; i++) {
                secondLineChars[i] = HINT_RELEASE_RIGHT_TEXT.charAt(i) + "";
            }
        }
        drawLeftHint(canvas, translationX, backAreaTop, backAreaBottom);
        // The second column is drawn 12 dp to the right of the first.
        float rightTranslationX = translationX + context.getResources().getDisplayMetrics().density * 12;
        drawRightHint(canvas, rightTranslationX, backAreaTop, backAreaBottom);
    }

    private void drawLeftHint(@NonNull Canvas canvas, float translationX, float topPadding, float bottomPadding) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float top = fm.top;
        float bottom = fm.bottom;
        int lineCount = firstLineChars.length;
        float lineHeight = bottom - top;//文字行高
        // The total height is the height of all the lines minus the extra space above the first
        // ascent and below the last descent, so the visible glyphs are what gets centred.
        float totalHeight = lineHeight * lineCount - (bottom - fm.descent) - (fm.ascent - top);
        // The first baseline is the top plus half the free space, minus the ascent; the ascent is
        // negative, so this moves the baseline down.
        float baseLinePosition = topPadding + (bottomPadding - topPadding - totalHeight) / 2 - fm.ascent;
        for (int i = 0; i < lineCount; i++) {
            float y = baseLinePosition + lineHeight * i;
            canvas.drawText(firstLineChars[i], translationX, y, textPaint);
        }
    }

    /**
     * Uses the same centring computation as drawLeftHint, applied to the second column.
     */
    private void drawRightHint(@NonNull Canvas canvas, float translationX, float topPadding, float bottomPadding) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float top = fm.top;
        float bottom = fm.bottom;
        int lineCount = secondLineChars.length;
        float lineHeight = bottom - top;//文字行高
        float totalHeight = lineHeight * lineCount - (bottom - fm.descent) - (fm.ascent - top);
        float baseLinePosition = topPadding + (bottomPadding - topPadding - totalHeight) / 2 - fm.ascent;
        for (int i = 0; i < lineCount; i++) {
            float y = baseLinePosition + lineHeight * i;
            canvas.drawText(secondLineChars[i], translationX, y, textPaint);
        }
    }

    abstract protected int getTopPosition();

    abstract protected int getBottomPosition();

}
