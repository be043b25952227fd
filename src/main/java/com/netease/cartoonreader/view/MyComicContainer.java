/*
 * A vertical panel that slides between two translationY stops, a larger maxTranslationY and a
 * smaller minTranslationY, driven by a nested-scrolling child. onNestedPreScroll moves the panel
 * and takes the child's scroll until a stop is reached. When the gesture ends or flings, animateTo
 * snaps the panel to one stop. Both stops are shifted down by the status bar height once it is
 * known, either from SettingsStore at construction or from the window frame at layout, and every
 * translation change is reported to an optional SlideChangeListener.
 */
package com.netease.cartoonreader.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import app.core.NestedScrollHost;
import app.core.NonNull2;
import app.core.Nullable2;
import app.core.SettingsStore;

import com.netease.cartoonreader.R;

public class MyComicContainer extends LinearLayout implements NestedScrollHost
{
    private int maxTranslationY;
    private int minTranslationY;
    /**
     * -1 means the status bar height is not known yet; once it is 0 or more, the stops have been
     * shifted and onLayout no longer measures.
     */
    private int statusBarHeight = -1;
    /**
     * True when the latest pre-scroll moved the panel; onNestedPreFling only animates in that
     * case.
     */
    private boolean consumed;
    /**
     * Last non-zero dy from pre-scroll. Its sign picks the snap direction in onStopNestedScroll,
     * and 0 means no snap is due.
     */
    private float scrollDelta;
    private ValueAnimator animator;
    @NonNull2
    private Rect visibleFrame = new Rect();

    private SlideChangeListener slideListener;

    public MyComicContainer(@NonNull2 Context context)
    {
        this(context, null);
    }

    public MyComicContainer(@NonNull2 Context context, @Nullable2 AttributeSet attr)
    {
        this(context, attr, 0);
    }

    public MyComicContainer(@NonNull2 Context context, @Nullable2 AttributeSet attr, int defstyle)
    {
        super(context, attr, defstyle);
        initOffsets();
    }

    private void initOffsets()
    {
        maxTranslationY = getResources().getDimensionPixelOffset(R.dimen.e9);
        minTranslationY = getResources().getDimensionPixelOffset(R.dimen.eb);
        if (Build.VERSION.SDK_INT >= 21) {
            // The local shadows the field. Only a stored positive height is copied in; otherwise
            // the field stays -1 and onLayout measures it later.
            int statusBarHeight = SettingsStore.getStatusBarHeight();
            if (statusBarHeight > 0) {
                this.statusBarHeight = statusBarHeight;
            }
        }
        else {
            // Before API 21 no status bar offset is added, but the stops are still applied below.
            statusBarHeight = 0;
        }

        if (statusBarHeight >= 0) {
            maxTranslationY += statusBarHeight;
            minTranslationY += statusBarHeight;
            // The panel starts at the max stop.
            setTranslationY((float) maxTranslationY);
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // Measuring runs only on layout passes where the bounds did not change, and repeats on
        // each such pass until a positive frame top is seen.
        if (!changed) {
            if (statusBarHeight < 0) {
                if (Build.VERSION.SDK_INT >= 21) {
                    // The context must be an Activity or the cast below throws. The top of the
                    // visible display frame is taken as the status bar height and stored for later
                    // instances.
                    visibleFrame.setEmpty();
                    ((Activity)getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                    if (visibleFrame.top > 0) {
                        statusBarHeight = visibleFrame.top;
                        SettingsStore.setStatusBarHeight(statusBarHeight);
                    }
                }
                else {
                    statusBarHeight = 0;
                }

                if (statusBarHeight >= 0) {
                    maxTranslationY += statusBarHeight;
                    minTranslationY += statusBarHeight;
                    setTranslationY((float) maxTranslationY);
                }
            }
        }
    }

    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes)
    {
        // Only vertical nested scrolls are accepted.
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    public void onNestedScrollAccepted(View child, View target, int axes)
    {
        // Reset so that a new gesture that never moves the panel does not trigger a snap.
        scrollDelta = 0;
    }

    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed)
    {

    }

    public void onStopNestedScroll(View target)
    {
        float translationY = getTranslationY();
        // Snaps only when the gesture moved and the panel stopped between the stops.
        // computeDuration(0) gives a distance-based time, and the sign of scrollDelta gives the
        // direction.
        if (scrollDelta != 0 && translationY != (float) maxTranslationY && translationY != (float) minTranslationY) {
            animateTo(scrollDelta, computeDuration(0));
        }
    }

    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed)
    {
        if (dy != 0) {
            scrollDelta = dy;
        }
        this.consumed = false;
        // While a snap animates, the child gets the whole scroll and the panel stays put.
        if (animator != null && animator.isRunning()) {
            return;
        }
        float translationY = getTranslationY();
        // With translationY 200, minTranslationY 100 and dy 150, 200 - 150 falls below 100, so the
        // panel clamps at 100 and consumes only 100 of the 150.
        if (dy > 0 && translationY > (float) minTranslationY) { //scrolling up, move toward minTranslationY
            if (translationY - (float) dy < minTranslationY) { //clamp and consume delta y
                setTranslationY(minTranslationY);
                consumed[1] = (int)(translationY - minTranslationY);
                this.consumed = true;
            } else {
                setTranslationY(translationY - (float) dy);
                consumed[1] = dy;
                this.consumed = true;
            }
        } else if (dy < 0 && translationY < (float) maxTranslationY) { //scrolling down, move toward maxTranslationY once target is at its top
            // The panel only moves back down once the child can no longer scroll up, so the
            // child's own content is scrolled back first.
            if (!target.canScrollVertically(-1)) {
                if (translationY - (float) dy > maxTranslationY) { //clamp and consume delta y
                    setTranslationY(maxTranslationY);
                    // The difference is negative here, matching the sign of dy: at 150 with max
                    // 200 and dy -80, the panel stops at 200 and consumes -50.
                    consumed[1] = (int)(translationY - maxTranslationY);
                    this.consumed = true;
                } else {
                    setTranslationY(translationY - (float) dy);
                    consumed[1] = dy;
                    this.consumed = true;
                }
            }
        }
    }

    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed)
    {
        // The post-fling is always reported as consumed.
        return true;
    }

    public boolean onNestedPreFling(View target, float velocityX, float velocityY)
    {
        // Cleared so that the following onStopNestedScroll does not start a second snap.
        scrollDelta = 0;
        if (consumed) {
            animateTo(velocityY, computeDuration(velocityY));
        }
        // The child keeps the fling only when the panel already sits at the min stop; otherwise
        // the fling is consumed here.
        return getTranslationY() != (float) minTranslationY;
    }

    private void animateTo(float velocity, int duration)
    {
        int from = (int) getTranslationY();

        // One animator is created lazily and reused, and a running snap is cancelled before the
        // new one starts.
        if (animator == null) {
            animator = new ValueAnimator();
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(@NonNull2 ValueAnimator animation)
                {
                    if (animation.getAnimatedValue() instanceof Integer) {
                        // Values come from setIntValues, so each frame arrives as an Integer and
                        // goes through the overriding setTranslationY, which also notifies the
                        // listener.
                        MyComicContainer.this.setTranslationY((float) (Integer) animation.getAnimatedValue());
                    }
                }
            });
        } else {
            animator.cancel();
        }

        // Durations are capped at 250 ms.
        animator.setDuration(Math.min(duration, 250));
        // A velocity of zero or more snaps to the min stop, and a negative velocity snaps to the
        // max stop.
        if (velocity >= 0.0F) {
            animator.setIntValues(from, minTranslationY);
            animator.start();
        } else {
            animator.setIntValues(from, maxTranslationY);
            animator.start();
        }
    }

    /**
     * With a velocity, the time is three times distance over speed in ms: 300 px at 3000 px/s
     * gives 3 * 100 = 300, which animateTo caps to 250. Without one it is 150 ms plus 150 ms per
     * panel height of distance, so 100 px in a 400 px panel gives 187. A velocity of 0 or less
     * measures the distance to the max stop.
     */
    private int computeDuration(float velocity)
    {
        int distance;
        if (velocity > 0) {
            distance = Math.abs((int) getTranslationY() - minTranslationY);
        } else {
            distance = Math.abs((int) getTranslationY() - maxTranslationY);
        }

        final float absVelocity = Math.abs(velocity);
        if (absVelocity > 0) {
            return 3 * Math.round(1000 * (distance / absVelocity));
        } else {
            final float distanceRatio = (float) distance / getHeight();
            return (int) ((distanceRatio + 1) * 150);
        }
    }

    @Override
    public void setTranslationY(float translationY)
    {
        // The offset is 0 at the max stop and 1 at the min stop. Between them it is computed from
        // the translation held before this call.
        if (slideListener != null) {
            float offset;
            if (translationY == (float)maxTranslationY) {
                offset = 0;
            }
            else if (translationY == (float)minTranslationY){
                offset = 1;
            }
            else {
                offset = 1.0f * ((float)maxTranslationY - getTranslationY()) /
                        ((float)maxTranslationY - minTranslationY);
            }
            slideListener.onSlide(offset);
        }
        // The listener is notified before the new translation is applied.
        super.setTranslationY(translationY);
    }

    public void setSlideChangeListener(SlideChangeListener slideChangeListener)
    {
        this.slideListener = slideChangeListener;
    }

    public interface SlideChangeListener
    {
        void onSlide(float slideOffset);
    }
}
