/*
 * Acts as a nested-scroll parent that slides the child with id filter_layout out of view before a
 * nested scrolling child gets to scroll. Pre-scroll deltas move this layout's own scroll offset
 * between 0 (filter fully shown) and the filter's height (fully hidden). Flings past a threshold
 * hand off to settleScroll, which animates the offset to the end the fling points at. Every offset
 * change, by drag or by animation, passes through the overridden scrollTo, which clamps the value
 * and flips mTopViewShown, notifying TopViewShowListener when either end is reached. A
 * ScrollListener is told the direction of each consumed pre-scroll.
 */
package com.netease.cartoonreader.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.core.NestedScrollParent;
import app.core.NonNull;
import app.core.Nullable;
import app.core.ScrollDirectionContract;

import com.netease.cartoonreader.R;

public class ComicFindScrollView extends LinearLayout implements NestedScrollParent
{
    /**
     * Starts true because the offset starts at 0; it becomes false only at full collapse and true
     * only at 0, so between the ends it keeps the last end reached.
     */
    private boolean mTopViewShown = true;
    private TopViewShowListener mTopViewShowListener;
    private View mFilterLayout;
    /**
     * Holds the running settle animation, or null when none; cancelAnimation leaves it null, which
     * lets settleScroll test whether a new animator was built.
     */
    @NonNull
    private ValueAnimator mScrollAnimator;
    private ScrollDirectionContract.ScrollListener mScrollListener;

    public ComicFindScrollView(Context context, @NonNull AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Every height bound below reads this view, so the layout must contain a child with this
        // id; the only constructor takes an AttributeSet, matching inflation from XML.
        mFilterLayout = findViewById(R.id.filter_layout);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes)
    {
        // Accepts every nested scroll on any axis, so all drags of descendants reach
        // onNestedPreScroll.
        return true;
    }

    @Override
    public int getNestedScrollAxes()
    {
        return 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed)
    {
        // Clamps dy so the offset stays within 0 and the filter height; e.g. with height 300,
        // scrollY 250 and dy 80, dy becomes 50 and the offset lands exactly on 300.
        int scrollY = getScrollY();

        if (dy > 0) // 上滑
        {
            if ((scrollY + dy) >= mFilterLayout.getHeight())
            {
                dy = mFilterLayout.getHeight() - scrollY;
            }
        }
        else // 下滑
        {
            if (scrollY + dy <= 0)
            {
                dy = -scrollY;
            }
        }

        scrollBy(0, dy);

        // Reports the whole clamped delta as consumed, so the child scrolls only the remainder; at
        // either end dy is 0 and the child gets the full drag.
        consumed[1] = dy;

        if (null != mScrollListener)
        {
            // A zero delta reports no direction.
            if (0 > dy)
            {
                mScrollListener.onScrollDirectionChanged(ScrollDirectionContract.ScrollDirection.DOWN);
            }
            else if (0 < dy)
            {
                mScrollListener.onScrollDirectionChanged(ScrollDirectionContract.ScrollDirection.UP);
            }
        }
    }

    @Override
    public void onNestedScroll(@Nullable View target, int dxConsumed, int dyConsumed,
            int dxUnconsumed, int dyUnconsumed)
    {

    }

    @Override
    public void onNestedScrollAccepted(@Nullable View child, @Nullable View target, int
            nestedScrollAxes)
    {

    }

    @Override
    public void onStopNestedScroll(@Nullable View target)
    {

    }

    @Override
    public boolean onNestedFling(@Nullable View target, float velocityX, float velocityY, boolean
            consumed)
    {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY)
    {
        boolean consume = false;

        // A quick upward fling finishes the collapse once at least a third of the filter is
        // hidden, and a quick downward fling finishes the reveal while at most two thirds are
        // hidden; e.g. with height 300, an up-fling needs scrollY of 100 or more, a down-fling
        // scrollY of 200 or less.
        if (velocityY > 0) // 上滑
        {
            if (velocityY >= 100 && getScrollY() >= mFilterLayout.getHeight() / 3)
            {
                settleScroll(velocityY);
                consume = false;
            }
        }
        else // 下滑
        {
            if (velocityY <= -100 && getScrollY() <= mFilterLayout.getHeight() * 2 / 3)
            {
                settleScroll(velocityY);
                consume = false;
            }
        }

        // Always false, so the child still performs its own fling alongside the settle animation.
        return consume;
    }

    private void settleScroll(final float velocity)
    {
        // If the offset already sits at the target end, no animator is built after this and
        // nothing runs.
        cancelAnimation();

        if (velocity > 0 && getScrollY() != mFilterLayout.getHeight())
        {
            mScrollAnimator = ValueAnimator.ofFloat(getScrollY(), mFilterLayout.getHeight());

        }
        else if (velocity < 0 && getScrollY() != 0)
        {
            mScrollAnimator = ValueAnimator.ofFloat(getScrollY(), 0);
        }

        if (null != mScrollAnimator)
        {
            mScrollAnimator.setDuration(computeAnimationDuration(velocity));
            mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(@Nullable ValueAnimator animator)
                {
                    Float scrollYToSet = (Float) animator.getAnimatedValue();
                    // Goes through the overridden scrollTo, so clamping and visibility
                    // notifications apply to animated frames too.
                    ComicFindScrollView.this.scrollTo(0, Math.round(scrollYToSet.floatValue()));
                }
            });
            mScrollAnimator.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // Sets the final state from the fling direction and notifies again, even if
                    // scrollTo already reported that end on the last frame.
                    if (velocity > 0)
                    {
                        mTopViewShown = false;
                        if (null != mTopViewShowListener)
                        {
                            mTopViewShowListener.onTopViewVisibilityChanged(false);
                        }
                    }
                    else
                    {
                        mTopViewShown = true;
                        if (null != mTopViewShowListener)
                        {
                            mTopViewShowListener.onTopViewVisibilityChanged(true);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {
                }
            });
            mScrollAnimator.start();
        }
    }

    private void cancelAnimation()
    {
        if (mScrollAnimator != null)
        {
            mScrollAnimator.cancel();
            mScrollAnimator.removeAllUpdateListeners();
            mScrollAnimator.removeAllListeners();
            mScrollAnimator = null;
        }
    }

    private int computeAnimationDuration(float yVelocity)
    {
        // Duration is 1200 ms scaled by the share of the filter height still to travel; e.g.
        // height 300, scrollY 200, upward: distance 100, ratio 1.0, 400 ms.
        int scrollDistance = yVelocity > 0 ? mFilterLayout.getHeight() - getScrollY() : getScrollY();
        float speedRatio = 3.0f * (float) scrollDistance / mFilterLayout.getHeight();
        return Math.round(400 * speedRatio);
    }

    @Override
    public void scrollTo(int x, int y)
    {
        // scrollBy from onNestedPreScroll also arrives here, because View.scrollBy calls scrollTo.
        if (y < 0)
            y = 0;
        int height = mFilterLayout.getHeight();
        if (y > height)
            y = height;

        if (y != getScrollY())
            super.scrollTo(x, y);

        // Notifies only on a transition: reaching the full height while shown, or 0 while hidden.
        if ((y == height) && mTopViewShown)
        {
            mTopViewShown = false;
            if (null != mTopViewShowListener)
            {
                mTopViewShowListener.onTopViewVisibilityChanged(false);
            }
        }
        else if (y == 0 && !mTopViewShown)
        {
            mTopViewShown = true;
            if (null != mTopViewShowListener)
            {
                mTopViewShowListener.onTopViewVisibilityChanged(true);
            }
        }
    }

    public void setOnTopViewShowListener(TopViewShowListener listener)
    {
        mTopViewShowListener = listener;
    }

    public interface TopViewShowListener
    {
        void onTopViewVisibilityChanged(boolean visible);
    }

    public void setOnScrollListener(ScrollDirectionContract.ScrollListener listener)
    {
        mScrollListener = listener;
    }
}
