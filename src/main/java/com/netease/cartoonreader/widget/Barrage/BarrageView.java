/*
 * Scrolls a batch of BarrageData messages from right to left across three horizontal tracks.
 * setBarrageData only stores the batch, which is dispatched once the view has been laid out,
 * because item measuring and track sizing use the view's measured size and getRight().
 * dispatchBarrages clears the old run and turns each message into a measured BarrageItem with a
 * track, y offset and gap. addRow then packs each track's items side by side into one FrameLayout,
 * which a single linear TranslateAnimation carries from the right edge until it leaves the view.
 * Every animation is kept in a list so clearAll can cancel them, and the children are removed once
 * all have ended.
 */
package com.netease.cartoonreader.widget.Barrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.netease.cartoonreader.transaction.local.BarrageData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * 弹幕控件
 */
public class BarrageView extends FrameLayout {
    /**
     * 轨道数
     */
    private static final int trackCount = 3;
    /**
     * 横向排列弹幕基础间隔
     */
    private static final int baseGap = 25;
    /**
     * 每条轨道递减的动画时长
     */
    private static final int trackSpacing = 200;
    /**
     * 轨道上下间距内偏移步长,产生y轴上的随机偏移
     */
    private static final int offsetStep = 30;
    /**
     * 横向排列随机间隔范围
     */
    private static final int maxGap = 50;
    /**
     * 默认弹幕运行时间(毫秒)
     */
    private int initDuration = 5800;

    /**
     * 弹幕列表数据(所有轨道混在一处)
     */
    private LinkedList<BarrageItem> barrageItems = new LinkedList<>();
    /**
     * Animations of all tracks created so far; clearAll cancels and empties the list, and each
     * animation end scans it.
     */
    private List<Animation> animations = new ArrayList<>();
    /**
     * Batch waiting to be shown, or null when nothing is pending; a second call before dispatch
     * replaces it.
     */
    private List<BarrageData> pendingData = null;
    /**
     * Set by the first onLayout and never reset, so any later data is dispatched at once.
     */
    private boolean laidOut = false;

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置弹幕初始运行时间，默认5800ms
     *
     * @param initDuration 初始运行时间
     */
    public void setInitDuration(int initDuration) {
        // Applies to tracks created afterwards. Track t runs initDuration - t * 200 ms, so the
        // default gives 5800, 5600 and 5400 ms.
        this.initDuration = initDuration;
    }

    /**
     * 设置弹幕数据
     *
     * @param barrageData 弹幕数据
     */
    public void setBarrageData(List<BarrageData> barrageData) {
        // Null or empty input is ignored, and whatever is already scrolling keeps running.
        if (barrageData == null || barrageData.size() == 0) {
            return;
        }
        pendingData = barrageData;
        if (laidOut) {
            dispatchBarrages();
        }
    }

    private void dispatchBarrages() {
        if (pendingData == null) {
            return;
        }
        // The batch is taken and cleared first, so when a direct call and the runnable posted from
        // onLayout both arrive, only the first one shows it.
        List<BarrageData> barrageDatas = pendingData;
        pendingData = null;
        clearAll();
        Random random = new Random();
        // Tracks are dealt round-robin downward from a random start, wrapping from -1 to 2;
        // starting at 1, messages go to tracks 1, 0, 2, 1, 0.
        int track = random.nextInt(trackCount);
        int size = barrageDatas.size();
        int start = random.nextInt(size);

        long nowTime = System.currentTimeMillis();
        for (int index = 0; index < size; index++) {
            if (start >= size) {
                start = 0;
            }
            if (track <= -1) {
                track = trackCount - 1;
            }
            BarrageItem barrageItem = createItem(track, barrageDatas.get(index));
            // start only drives this front-or-back choice, which shuffles the order within each
            // track. With nowTime 1000: start 0 gives 1000 (front), start 1 gives 500 (front),
            // start 2 gives 333 (back).
            if ((nowTime / (start + 1)) % 2 == 0) {
                barrageItems.addFirst(barrageItem);
            } else {
                barrageItems.addLast(barrageItem);
            }

            start++;
            track--;
        }

        // All three tracks launch in this one pass, starting with the highest index.
        for (int t = 0; t < trackCount; t++) {
            addRow((trackCount - 1) - t, 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAll();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Dispatch is posted rather than run here, so the track views are added after this layout
        // pass.
        super.onLayout(changed, left, top, right, bottom);
        laidOut = true;
        if (pendingData != null) {
            View view = this;
            view.post(new Runnable() {
                @Override
                public void run() {
                    dispatchBarrages();
                }
            });
        }
    }

    public void stop() {
        clearAll();
    }

    private void clearAll() {
        barrageItems.clear();
        for (Animation animation : animations) {
            if (animation != null && !animation.hasEnded()) {
                animation.cancel();
            }
        }
        animations.clear();
        if (getChildCount() > 0) {
            removeAllViews();
        }
    }

    /**
     * 创建弹幕
     *
     * @param track   弹幕轨道
     * @param message 弹幕数据
     * @return 弹幕实例
     */
    private BarrageItem createItem(int track, BarrageData message) {
        // Measuring comes first because offsetY uses the item's height. With height 40, track 2
        // gets 2 * (40 + 30) = 140 plus 0 to 29, and the gap falls between 25 and 74 px.
        BarrageItem barrageItem = new BarrageItem(getContext());
        barrageItem.setData(message);
        measureItem(barrageItem);
        barrageItem.offsetY = track * (barrageItem.height + offsetStep) + (int) (offsetStep * Math.random());
        barrageItem.duration = initDuration - (track * trackSpacing);
        barrageItem.gap = (int) (baseGap + Math.random() * maxGap);
        barrageItem.track = track;
        return barrageItem;
    }

    /**
     * 尝试在指定轨道发射一次弹幕
     *
     * @param track 轨道索引
     */
    private void addRow(int track, int nextTrack) {
        if (barrageItems.isEmpty())//判断弹幕数据是否为空,空即返回
            return;

        final int size = barrageItems.size();
        final int width = getRight();

        int currentDuration = initDuration - (track * trackSpacing);
        // Example: width 1080 on track 0 (5800 ms) gives about 0.186 px per ms.
        float velocity = 1.0f * width / currentDuration;//每毫秒移动像素数

        List<BarrageItem> trackItems = new ArrayList<>();//同轨道的弹幕数据集
        // trackOffset ends as the smallest offsetY on the track. The frame is placed at that
        // height, and each item's topMargin is relative to it.
        int trackOffset = Integer.MAX_VALUE;
        int i;
        for (i = 0; i < size; i++) {
            BarrageItem barrageItem = barrageItems.get(i);
            if (barrageItem.track == track) {
                if (barrageItem.offsetY < trackOffset) {
                    trackOffset = barrageItem.offsetY;
                }
                trackItems.add(barrageItem);
            }
        }

        FrameLayout.LayoutParams layoutParams;
        FrameLayout frameLayout = new FrameLayout(getContext());
        // X positions add up widths plus each item's gap, with no gap after the last item. Widths
        // 200 and 300 with gap 40 place the items at 0 and 240, ending at 540.
        int changeStartMargin = 0;
        int j = 0;
        int num = trackItems.size();
        for (; j < num; j++) {
            BarrageItem barrageItem = trackItems.get(j);
            //设置弹幕子View的参数
            layoutParams = new FrameLayout.LayoutParams(barrageItem.width, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = changeStartMargin;//子弹幕x坐标
            layoutParams.topMargin = barrageItem.offsetY - trackOffset;//子弹幕y坐标
            frameLayout.addView(barrageItem.view, layoutParams);//添加View
            if (j == num - 1)
                changeStartMargin = changeStartMargin + barrageItem.width;
            else
                changeStartMargin = changeStartMargin + barrageItem.width + barrageItem.gap;//下一条弹幕x坐标
        }
        int fullWidth = width + changeStartMargin;//轨道上所有弹幕总长度 (所有文字长度 + 间隔长度的总和+屏幕宽度）
        // Continuing the example, 540 / (2 * 0.186) = 1450, so the track runs 5800 + 1450 = 7250
        // ms.
        int trackDuration = (int) (changeStartMargin / (num * velocity)) + currentDuration;//动画时间(单位：毫秒）

        if (trackDuration <= 0) {
            trackDuration = currentDuration;
        }

        //设置整个轨道View的参数
        layoutParams = new FrameLayout.LayoutParams(fullWidth - width, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = trackOffset;//轨道上所有弹幕总的y轴上偏移量
        layoutParams.leftMargin = width;//起始位置在屏幕最右边
        addView(frameLayout, layoutParams);//添加到容器

        //轨道位移动画
        Animation animation = createAnimation(0, -fullWidth, trackDuration);
        frameLayout.setAnimation(animation);
        animation.start();
    }

    /**
     * 轨道位移动画
     */
    private Animation createAnimation(int startX, int endX, int duration) {
        Animation animation = new TranslateAnimation(startX, endX, 0, 0);
        animation.setDuration(duration);
        animation.setInterpolator(new LinearInterpolator());//设置动画插补器
        // Registered so that clearAll can cancel it and the end listener can check it.
        animations.add(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Children are removed only when no registered animation is still running, so the
                // first track to finish leaves the others in place.
                boolean allEnd = true;
                for (Iterator<Animation> iterator = animations.iterator(); iterator.hasNext(); ) {
                    Animation animation1 = iterator.next();
                    if (animation1 != null && !animation1.hasEnded()) {
                        allEnd = false;
                    }
                }
                if (allEnd) {
                    removeAllViews();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }

    /**
     * 测量弹幕实际大小
     */
    private void measureItem(BarrageItem barrageItem) {
        // Width is capped at twice the view's width so one message can run past a screen, and
        // height at the view's height. Before the view is measured, both caps are zero.
        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth() * 2, MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        barrageItem.view.measure(widthSpec, heightSpec);
        barrageItem.width = barrageItem.view.getMeasuredWidth();
        barrageItem.height = barrageItem.view.getMeasuredHeight();
    }

}
