/*
 * Runs one horizontal lane of scrolling barrage messages. Either setItems, once the lane is laid
 * out, or the first addItem starts a handler tick that reposts itself every 500 to 999 ms. Each
 * tick launches the next message only after the previous view has fully passed its starting x. It
 * cycles through the list and gives priority to one pending message. showItem reuses a
 * BarrageItemView whose animation has ended, or inflates a new one, measures it and slides it in
 * from the right edge. Every message moves at one speed derived from the lane width. stop, also
 * run on detach, cancels the tick and every animation but keeps the list.
 */
package com.netease.cartoonreader.widget.Barrage;

import app.core.BarrageMessage;
import app.core.NonNull;
import app.core.Nullable;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.cartoonreader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹幕通道。
 */
public class BarrageChannel extends FrameLayout {

    /**
     * Most recently launched view; the tick checks it so that consecutive messages do not overlap.
     */
    private @Nullable
    BarrageItemView lastView;// 当前运行的view
    private @Nullable List<BarrageMessage> items;// 弹幕列表
    /**
     * Holds only one message; a second addItem before the next tick replaces it.
     */
    private @Nullable BarrageMessage pendingItem;// 待处理弹幕
    /**
     * Index in items of the next message to show; it wraps to 0 once it reaches the list size.
     */
    private int nextIndex;

    /**
     * Views added since the last stop; a finished one is picked for reuse before a new view is
     * inflated.
     */
    private @NonNull List<BarrageItemView> activeViews = new ArrayList<>();
    private @NonNull Handler handler = new Handler();

    /**
     * Set by the first onLayout; until then setItems only stores the list, because measuring and
     * the speed need the lane's size.
     */
    private boolean laidOut;

    // 弹幕滚动速度(px/ms)
    private float speed;

    // 默认显示时长
    private static final int DEFAULT_DURATION = 3 * 1000;

    public BarrageChannel(@NonNull Context context) {
        this(context, null);
    }

    public BarrageChannel(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarrageChannel(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 添加弹幕。
     */
    public void setItems(@Nullable List<BarrageMessage> items) {
        if (null == items || items.size() == 0) {
            return;
        }

        // The list is kept by reference, and pending messages are later appended to it, so the
        // caller's list grows as well.
        this.items = items;
        if (laidOut) {// 在被布局的情况下去调度方法
            scheduleNext();
        }
    }

    /**
     * 调度弹幕显示。
     */
    private void scheduleNext() {
        // 在此处设置分隔时间
        handler.removeCallbacksAndMessages(null);
        // The removal just above keeps a single tick pending. Math.random() is in [0, 1), so the
        // delay is 500 to 999 ms.
        int delay = (int) ((Math.random() + 1.0f) * 500);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (items == null) {
                    return;
                }

                // 只有一条。会被一直滚动
                if (pendingItem == null && items.size() == 1) {
                    // A lone message is relaunched only after its previous run has ended, so it
                    // never overlaps itself.
                    if (lastView == null || lastView.isFinished()) {
                        showItem(items.get(0));
                    }
                    scheduleNext();
                    return;
                }

                if (lastView == null || lastView.isOffScreen()) {
                    if (nextIndex >= items.size()) {
                        nextIndex = 0;
                    }
                    BarrageMessage item;
                    // 优先显示新弹幕
                    if (pendingItem != null) {
                        item = pendingItem;
                        // The new message joins the rotation, so it reappears in later cycles.
                        items.add(pendingItem);
                        pendingItem = null;
                    } else {
                        item = items.get(nextIndex);
                    }
                    showItem(item);
                    ++nextIndex;
                }
                scheduleNext();
            }
        }, delay);
    }

    private void showItem(BarrageMessage item) {
        // 匹配复用的view
        BarrageItemView view = null;
        for (BarrageItemView v : activeViews) {
            if (v.isFinished()) {
                view = v;
                break;
            }
        }

        FrameLayout.LayoutParams lp;
        if (view == null) {// 没有可复用的view时新建
            // A freshly inflated view has not been measured, so this width is 0 until it is
            // replaced after measureItem below.
            view = (BarrageItemView) LayoutInflater.from(getContext()).inflate(R.layout.be, null, false);
            lp = new FrameLayout.LayoutParams(view.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {// 复用弹幕
            lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            // Removed and added again so that it becomes the last child and is drawn above older
            // messages.
            removeView(view);
        }
        view.setData(item);

        measureItem(view);
        lp.width = view.getMeasuredWidth();
        addView(view, lp);
        activeViews.add(view);
        lastView = view;

        if (0 == speed) {// 还没设置速度，按通道宽度计算
            // Computed once, so that a point crosses the lane in 3000 ms; e.g. a 1080 px lane
            // gives 0.36 px/ms.
            speed = getMeasuredWidth() / (float) DEFAULT_DURATION;
        }

        // The travel distance is view width plus lane width at a shared speed; e.g. a 360 px view
        // in a 1080 px lane takes 1440 / 0.36 = 4000 ms. If the lane width was 0, speed stays 0
        // and 3000 ms is used.
        final int duration = (int) (0 == speed ? DEFAULT_DURATION : (view.getMeasuredWidth() + getMeasuredWidth()) / speed);
        view.startAnimation(getRight(), duration);
    }

    public void addItem(BarrageMessage item) {
        pendingItem = item;

        // Before any list exists, the message becomes the whole list and the tick starts at once.
        // After that it waits in pendingItem for the next tick.
        if (items == null) {// 第一次发送才调度
            items = new ArrayList<>();
            items.add(item);
            pendingItem = null;
            scheduleNext();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        laidOut = true;
        if (items != null) {
            // Posting starts the tick after this layout pass. Because scheduleNext clears earlier
            // callbacks, repeated layouts restart the tick instead of stacking it.
            post(new Runnable() {
                @Override
                public void run() {
                    scheduleNext();
                }
            });
        }
    }

    /**
     * items is kept, so a later layout or setItems starts the lane again.
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        for (BarrageItemView view : activeViews) {
            view.cancelAnimation();
        }
        activeViews.clear();
        if (getChildCount() > 0) {
            removeAllViews();
        }
    }

    private void measureItem(BarrageItemView item) {
        // AT_MOST twice the lane width lets a message grow wider than the lane itself.
        int width = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth() * 2, View.MeasureSpec.AT_MOST);
        int height = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), View.MeasureSpec.AT_MOST);

        item.measure(width, height);
    }
}
