/*
 * A container that lets a leftward horizontal drag slide its content view left. In the uncovered
 * strip on the right it draws a rounded shape holding two columns of three single-character
 * labels. dispatchTouchEvent turns drags into a clamped offset and lays the content out at it, and
 * onDraw paints the shape from the same offset. On lift or cancel, animateBack eases the offset
 * back to zero and then reports whether the drag reached the threshold. Subclasses supply the
 * content view, whether a pull may start, and the vertical span of the shape.
 */
package app.core;

import androidx.annotation.ColorInt;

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

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public abstract class PullBackLayout extends FrameLayout {
    /**
     * Content moves 0.4 px per px of finger travel.
     */
    private static final float DRAG_RATIO = 0.4f;
    private static final int ANIMATION_DURATION_MS = 500;
    private static final String TEXT_PRIMARY = "";
    private static final String TEXT_SECONDARY = "";
    private static final String TEXT_TERTIARY = "";
    private static final String TEXT_QUATERNARY = "";
    private static final int TEXT_SIZE_DP = 12;
    private static final int STATE_NORMAL = 1;
    private static final int STATE_PULLING = 2;
    protected View contentView;
    protected Context context;
    /**
     * Set to STATE_PULLING from the first accepted drag move until the return animation's last
     * frame or the next touch-down.
     */
    private int state;
    private int touchSlop;
    /**
     * Finger x at touch-down. The offset is measured from here, so it is cumulative over the
     * gesture.
     */
    private float downX;
    /**
     * Position at the previous event, used only to compare horizontal and vertical step sizes.
     */
    private float lastY;
    private float lastX;
    private Paint backPaint;
    private PullListener pullListener;
    private RectF backRect;
    /**
     * Two-thirds of maxOffset. Reaching it switches the labels and makes onRelease receive true.
     */
    private int maxDragThreshold;
    private int padding;
    private int maxOffset;
    private Paint textPaint;
    private String[] leftLabels;
    private String[] rightLabels;
    private int offsetX;
    private ValueAnimator animator;
    private Path path;

    protected abstract boolean canPull();

    protected abstract View getContentView();

    protected abstract int getBottomPosition();

    protected abstract int getTopPosition();

    /**
     * onPull receives the absolute offset in px on every pulling move and animation frame.
     * onRelease receives whether the threshold was reached when the return started.
     */
    public interface PullListener {
        void onPull(int i);

        void onRelease(boolean z);
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return this.state;
    }

    public PullBackLayout(@Nullable Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(@Nullable Context context, AttributeSet attrs) {
        setWillNotDraw(false);
        this.context = context;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        // With density 3: maxOffset is 300 px, the threshold 200 px and the padding 30 px.
        this.maxOffset = (int) (100.0f * density);
        this.maxDragThreshold = (this.maxOffset * 2) / 3;
        this.padding = (int) (10.0f * density);
        this.backPaint = new Paint();
        this.backPaint.setAntiAlias(true);
        this.path = new Path();
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(Color.parseColor(ByteStringDecoder.decode(new byte[]{})));
        this.textPaint.setTextSize(TEXT_SIZE_DP * density);
        this.leftLabels = new String[3];
        this.rightLabels = new String[3];
    }

    public void setBackPaintColor(@ColorInt int color) {
        this.backPaint.setColor(color);
    }

    public void setTextPaintColor(@ColorInt int color) {
        this.textPaint.setColor(color);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.contentView = getContentView();
        if (this.contentView == null) {
            // A null content view fails at layout, because the touch and animation code lay it out
            // directly.
            throw new RuntimeException(ByteStringDecoder.decode(new byte[]{}));
        }
    }

    @Override
    public boolean dispatchTouchEvent(@Nullable MotionEvent ev) {
        // Action codes: 0 is down, 1 is up, 2 is move and 3 is cancel.
        switch (ev.getAction()) {
            case 0:
                this.downX = ev.getX();
                this.lastX = ev.getX();
                this.lastY = ev.getY();
                setState(STATE_NORMAL);
                break;
            case 1:
            case 3:
                if (getState() == STATE_PULLING) {
                    animateBack();
                    return true;
                }
                break;
            case 2:
                float dx = Math.abs(ev.getX() - this.lastX);
                float dy = Math.abs(ev.getY() - this.lastY);
                // Mostly horizontal steps stop the parent from intercepting, so a scrolling parent
                // cannot take the drag.
                if (dx >= dy) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                this.lastX = ev.getX();
                this.lastY = ev.getY();
                int offsetX = (int) (this.lastX - this.downX);
                // A pull starts only when it is allowed, the step is more horizontal than
                // vertical, and the total travel is leftward beyond touch slop. Once pulling,
                // every move is handled here whatever its direction.
                if ((!canPull() || dx <= dy || Math.abs(offsetX) <= this.touchSlop || offsetX >= 0) && getState() != STATE_PULLING) {
                    return super.dispatchTouchEvent(ev);
                }
                setState(STATE_PULLING);
                // With maxOffset 300: travel of -400 gives -160, and -1000 gives -400, clamped to
                // -300. Dragging back right past the start clamps to 0.
                this.offsetX = (int) (DRAG_RATIO * offsetX);
                if (this.offsetX < (-this.maxOffset)) {
                    this.offsetX = -this.maxOffset;
                } else if (this.offsetX > 0) {
                    this.offsetX = 0;
                }
                // Moves the content by laying it out directly, keeping its top, bottom and width;
                // invalidate then redraws the shape behind it.
                this.contentView.layout(this.offsetX, this.contentView.getTop(), this.offsetX + this.contentView.getWidth(), this.contentView.getBottom());
                invalidate();
                if (this.pullListener != null) {
                    this.pullListener.onPull(Math.abs(this.offsetX));
                }
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void animateBack() {
        // A second lift while the return animation runs is ignored.
        if (this.animator != null && this.animator.isRunning()) {
            return;
        }
        // Decided once from the offset at release: -240 with a threshold of 200 gives true.
        final boolean released = Math.abs(this.offsetX) >= this.maxDragThreshold;
        final int startOffset = this.offsetX;
        this.animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.animator.setDuration(ANIMATION_DURATION_MS);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@Nullable ValueAnimator animation) {
                float animOffset = ((Float) animation.getAnimatedValue()).floatValue();
                // The offset shrinks linearly to zero: from -240, the halfway frame gives -120.
                PullBackLayout.this.offsetX = (int) (startOffset * (1.0f - animOffset));
                PullBackLayout.this.contentView.layout(PullBackLayout.this.offsetX, PullBackLayout.this.contentView.getTop(), PullBackLayout.this.offsetX + PullBackLayout.this.contentView.getWidth(), PullBackLayout.this.contentView.getBottom());
                PullBackLayout.this.invalidate();
                if (PullBackLayout.this.pullListener != null) {
                    PullBackLayout.this.pullListener.onPull(Math.abs(PullBackLayout.this.offsetX));
                }
                // Only the last frame, where the animated value is 1, restores STATE_NORMAL and
                // calls onRelease.
                if (animOffset == 1.0f) {
                    PullBackLayout.this.setState(STATE_NORMAL);
                    if (PullBackLayout.this.pullListener != null) {
                        PullBackLayout.this.pullListener.onRelease(released);
                    }
                }
            }
        });
        this.animator.start();
    }

    public void setOnPullListener(PullListener listener) {
        this.pullListener = listener;
    }

    @Override
    protected void onDraw(@Nullable Canvas canvas) {
        super.onDraw(canvas);
        // The shape starts padding px right of the content's right edge: width 1080, offset -300
        // and padding 30 give 810.
        int textStartX = (getWidth() - Math.abs(this.offsetX)) + this.padding;
        int textStartY = getTopPosition();
        getWidth();
        int textEndY = getBottomPosition();
        this.path.reset();
        // The corner radius equals the full span, which rounds the ends fully; the rectangle is a
        // fixed 600 px wide.
        float radius = textEndY - textStartY;
        this.backRect = new RectF((float) textStartX, (float) textStartY, (float) (textStartX + 600), (float) textEndY);
        canvas.drawRoundRect(this.backRect, radius, radius, this.backPaint);
        drawLabels(canvas, textStartX + (this.padding * 2), textStartY, textEndY);
    }

    private void drawLabels(@Nullable Canvas canvas, int x, int topY, int bottomY) {
        // Below the threshold the labels come from characters 0 to 2 of TEXT_PRIMARY and
        // TEXT_SECONDARY. At or past it they come from TEXT_TERTIARY and TEXT_QUATERNARY, one
        // character per line.
        if (Math.abs(this.offsetX) < this.maxDragThreshold) {
            for (int i = 0; i < 3; i++) {
                this.leftLabels[i] = TEXT_PRIMARY.charAt(i) + "";
            }
            for (int i = 0; i < 3; i++) {
                this.rightLabels[i] = TEXT_SECONDARY.charAt(i) + "";
            }
        } else {
            for (int i = 0; i < 3; i++) {
                this.leftLabels[i] = TEXT_TERTIARY.charAt(i) + "";
            }
            for (int i = 0; i < 3; i++) {
                this.rightLabels[i] = TEXT_QUATERNARY.charAt(i) + "";
            }
        }
        drawLeftLabels(canvas, (float) x, (float) topY, (float) bottomY);
        // The right column sits 12 dp right of the left column, which starts two paddings inside
        // the shape.
        drawRightLabels(canvas, (float) x + this.context.getResources().getDisplayMetrics().density * 12.0f, (float) topY, (float) bottomY);
    }

    private void drawLeftLabels(@Nullable Canvas canvas, float x, float topY, float bottomY) {
        Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
        float singleLineHeight = fontMetrics.bottom - fontMetrics.top;
        int labelCount = this.leftLabels.length;
        // Stacks the lines at a height of bottom minus top each, then adjusts by the difference
        // between the descent-to-bottom and top-to-ascent gaps.
        float totalContentHeight = (labelCount * singleLineHeight) - ((fontMetrics.bottom - fontMetrics.descent) - (fontMetrics.ascent - fontMetrics.top));
        // Centers the block, then subtracts the negative ascent to reach the first baseline. A
        // span of 0 to 90, line height 20, ascent -15 and zero adjustment give baselines at 30, 50
        // and 70.
        float startY = topY + ((((bottomY - topY) - totalContentHeight) / 2.0f) - fontMetrics.ascent);
        for (int i = 0; i < labelCount; i++) {
            canvas.drawText(this.leftLabels[i], x, startY + (i * singleLineHeight), this.textPaint);
        }
    }

    private void drawRightLabels(@Nullable Canvas canvas, float x, float topY, float bottomY) {
        Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
        float singleLineHeight = fontMetrics.bottom - fontMetrics.top;
        int labelCount = this.rightLabels.length;
        float totalContentHeight = (labelCount * singleLineHeight) - ((fontMetrics.bottom - fontMetrics.descent) - (fontMetrics.ascent - fontMetrics.top));
        float startY = topY + ((((bottomY - topY) - totalContentHeight) / 2.0f) - fontMetrics.ascent);
        for (int i = 0; i < labelCount; i++) {
            canvas.drawText(this.rightLabels[i], x, startY + (i * singleLineHeight), this.textPaint);
        }
    }

    /**
     * Kept in source only and dropped at compilation; allowed on parameters and methods.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.METHOD})
    public @interface SourceOnlyMarker {
    }
}
