/*
 * Pulls a header block down inside the list's first item and lets it spring back. A downward move
 * from the top, once past the touch slop, grows the container's top margin by 0.4 of the finger
 * travel. The margin is clamped between a resting minimum and 60dp above it, and every margin
 * change reports a scale to the listener. releaseDrag then animates the margin back to the
 * minimum, after which the state returns to idle. Header and container are looked up again in the
 * first child when needed, and the container's parent must use LinearLayout params.
 */
package com.netease.cartoonreader.view;

import app.core.NonNull;
import app.core.Nullable;
import app.core.CommonUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;

//用于点击滑块推荐位的recyclerview顶部一个滑块的布局的滑动控制
//当手指滑动到此recyclerview顶部时，将顶部view拿出一部分，动画完了此view恢复原位
public class RecBlockRecyclerView extends RecyclerView
{
    /**
     * Drag states; RELEASED and CLOSING are both set by releaseDrag, both run the same return
     * animation, and both end in IDLE.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_RELEASED = 2;
    public static final int STATE_CLOSING = 3;

    private static final long ANIMATION_DURATION = 300;
    private static final float DRAG_RATIO = 0.4f;
    /**
     * Pull range in pixels, set to 60dp on attach; maxTopMargin is minTopMargin plus this range.
     */
    private static int pullThreshold;


    private static int minTopMargin;
    private static int maxTopMargin;
    private OverScrollRecyclerView.OnScaleListener scaleListener;
    private RelativeLayout container;
    private View header;
    private ValueAnimator animator;
    private int state;
    /**
     * Last margin set by a drag; the return animation reads it as its start value and leaves it
     * unchanged.
     */
    private int topMargin;
    private int downY;
    private int screenWidth;
    /**
     * Margin travel that maps to a scale of 1, which is 37.3% of screen width, e.g. 402px on a
     * 1080px-wide screen.
     */
    private int scaleDistance;
    private int touchSlop;
    private Context context;

    public RecBlockRecyclerView( @NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initAttrs(context, attrs);
    }

    private void initAttrs(@NonNull  Context context, @Nullable AttributeSet attrs)
    {
        this.context=context;
        if (attrs != null)
        {
            // Index 0 of the styleable gives the resting top margin in pixels, or 0 when unset;
            // without attrs the static value keeps whatever it held.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, app.core.R.styleable.OverScrollRecyclerView, 0, 0);
            minTopMargin = typedArray.getDimensionPixelSize(0,0);
            typedArray.recycle();
        }

        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;  //得到屏幕的宽
        scaleDistance = (int) (0.373f * screenWidth);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        findChildViews();
        // 60dp, e.g. 180px at density 3, which puts the maximum margin 180px above the minimum.
        pullThreshold = CommonUtils.dpToPx(context, 60.0f);
        maxTopMargin = minTopMargin + pullThreshold;

        // One animator per attach drives a fraction from 0 to 1 over 300ms; releaseDrag restarts
        // it.
        animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.setDuration(ANIMATION_DURATION);  //设置动画时长
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation)
            { //属性动画的更新通过回调这个方法完成
                float fraction = (float) animation.getAnimatedValue();
                // The last frame ends the drag cycle, so a new drag can start from idle.
                if (fraction == 1.0f)
                {
                    state = STATE_IDLE;
                }
                // Interpolates from the drag's last margin to the minimum: from 80 with a minimum
                // of 20, fraction 0.5 gives 80 - 60 * 0.5 = 50. The local variable shadows the
                // field, so the start value stays fixed for the whole animation.
                int topMargin = (int) (RecBlockRecyclerView.this.topMargin - (RecBlockRecyclerView.this.topMargin - minTopMargin) * fraction);
                applyTopMargin(topMargin);
            }
        });
    }


    /**
     * Looks only inside the first attached child; when there is none, header and container keep
     * their old values.
     */
    public void findChildViews()
    {
        View child = getChildAt(0);
        if (child != null)
        {
            header = child.findViewById(R.id.header);
            container = (RelativeLayout) child.findViewById(R.id.container);
        }
    }

    private boolean handleTouchMove(@NonNull MotionEvent moveEvent)
    {
        if (null == container || null == header)
        {
            findChildViews();
        }

        // Finger travel since downY; a positive value means downward.
        int curMoveOffsetY = (int) (moveEvent.getY() - downY);
        switch (state)
        {
            case STATE_IDLE:
                // A drag starts only when the header sits at the very top, the move is downward
                // and it exceeds the touch slop; only this transition returns true.
                if (null != header && header.getTop() == 0
                        && curMoveOffsetY > 0 && Math.abs(curMoveOffsetY) > touchSlop)   //向下滑动
                {
                    state = STATE_DRAGGING;
                    applyPull(curMoveOffsetY);
                    return true;
                }
                return false;

            // While dragging, each move reapplies the pull but returns false.
            case STATE_DRAGGING:
                applyPull(curMoveOffsetY);
                return false;

            default:
                return false;
        }
    }

    private void applyPull(int curMoveOffsetY)
    {
        findChildViews();
        if (null != container)
        {
            // Adds 40% of the travel to the current margin, e.g. 20 + 50 * 0.4 = 40, then clamps
            // the result to the min..max range.
            int targetTopMargin = ((LinearLayout.LayoutParams) container.getLayoutParams()).topMargin + (int) (curMoveOffsetY * DRAG_RATIO);

            if (targetTopMargin > maxTopMargin) {
                topMargin = maxTopMargin;
            } else if (targetTopMargin < minTopMargin) {
                topMargin = minTopMargin;
            } else {
                topMargin = targetTopMargin;
            }
            applyTopMargin(topMargin);
        }
    }

    private void applyTopMargin(int topMargin)
    {
        if (null != container)
        {
            if (null != scaleListener)
            {
                // The scale is the extra margin divided by scaleDistance: 100px above the minimum
                // on a 1080px screen gives 100 / 402 ≈ 0.25, and at rest it is 0.
                scaleListener.onScale((topMargin - minTopMargin) * 1.0f / scaleDistance);
            }
            LinearLayout.LayoutParams curLayoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
            curLayoutParams.topMargin = topMargin;
            container.setLayoutParams(curLayoutParams);
        }
    }

    /**
     * Ends a drag. Only from the dragging state with a container present does it start the return
     * animation and return true; otherwise nothing changes and it returns false.
     */
    public boolean releaseDrag()
    {
        switch (state)
        {
            case STATE_DRAGGING:
                if (null != container)
                {
                    LinearLayout.LayoutParams curLayoutParams = (LinearLayout.LayoutParams)container.getLayoutParams();
                    int curTopMargin = curLayoutParams.topMargin;

                    // More than half the pull range above the minimum counts as closing, e.g. over
                    // 90px when the range is 180px; either way the animation is the same.
                    if ((curTopMargin - minTopMargin) > (pullThreshold / 2)) //超过一半拉起  则释放
                    {
                        state = STATE_CLOSING;
                    } else {
                        state = STATE_RELEASED;
                    }

                    // Cancelling first makes a running return start again from fraction 0.
                    animator.cancel();
                    animator.start();
                    return true;
                }
                break;
            default:

                break;
        }
        return false;
    }

    /**
     * The listener receives the scale on every margin change, during both the drag and the return
     * animation; null turns the callback off.
     */
    public void setOnScaleListener(OverScrollRecyclerView.OnScaleListener listener)
    {
        scaleListener = listener;
    }


    public interface OnScaleListener
    {
        /**
         * @param scale scale ratio
         */
        void onScale(float scale);
    }
}
