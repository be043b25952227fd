/*
 * Hosts the barrage lanes, which are found by id after inflation, and routes messages to them. A
 * batch is split between up to two lanes, while each single new message goes to the first lane. An
 * optional Cancellable is cancelled on detach.
 */
package com.netease.cartoonreader.widget.Barrage;

import app.core.BarrageMessage;
import app.core.Cancellable;
import app.core.NonNull;
import app.core.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.netease.cartoonreader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹幕容器。负责托管弹幕通道。
 */
public class BarrageContainer extends LinearLayout {

    private Cancellable             controller;

    private BarrageChannel firstChannel;
    private BarrageChannel secondChannel;

    /**
     * Per-lane lists that each dispatch appends to. The lanes hold these same objects, so later
     * batches and pending messages all end up in one shared list per lane.
     */
    private @NonNull
    List<BarrageMessage> firstItems = new ArrayList<>();
    private @NonNull List<BarrageMessage> secondItems = new ArrayList<>();

    public BarrageContainer(Context context) {
        this(context, null);
    }

    public BarrageContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarrageContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstChannel = (BarrageChannel) findViewById(R.id.channel1);
        secondChannel = (BarrageChannel) findViewById(R.id.channel2);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (controller != null) {
            controller.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 添加弹幕列表。
     */
    public void dispatchItems(@Nullable List<BarrageMessage> items) {
        if (null == items || items.size() == 0) {
            return;
        }

        // 由通道们来接手显示弹幕
        int channelCount = getChildCount();
        // The lane count comes from the number of children, not from the two bound fields. With
        // exactly one child, the whole batch goes to the first lane.
        if (channelCount == 0) {
            return;
        } else if (channelCount == 1) {
            if (firstChannel != null) {
                firstChannel.setItems(items);
            }
        } else {
            // 简化逻辑，只支持两个通道
            int count = items.size();
            for (int i = 0; i < count; ++i) {
                // Round-robin split: with two lanes and 5 items, the first lane gets items 0, 2
                // and 4 and the second gets 1 and 3. With three or more children, items whose
                // index lands at 2 or above are not assigned to any lane.
                int index = i % channelCount;
                if (index == 0) {
                    firstItems.add(items.get(i));
                } else if (index == 1) {
                    secondItems.add(items.get(i));
                }
            }
            if (firstChannel != null) {
                firstChannel.setItems(firstItems);
            }
            if (secondChannel != null) {
                secondChannel.setItems(secondItems);
            }
        }

    }

    /**
     * 添加新弹幕。
     */
    public void addItem(@Nullable BarrageMessage item) {
        if (null == item) {
            return;
        }

        // Live messages go only to the first lane.
        if (firstChannel != null) {
            firstChannel.addItem(item);
        }
    }
}
