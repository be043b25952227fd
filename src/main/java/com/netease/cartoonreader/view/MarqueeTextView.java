/*
 * Loops its text sideways when the measured text is wider than a fixed 110 dp. startScroll joins
 * two copies of the text with a run of spaces and posts itself as a Runnable. The Runnable moves
 * the scroll one pixel every 15 ms and returns to 0 after one copy plus the gap. Window visibility
 * drives the cycle: VISIBLE starts scrolling, and any other state restores the original text and
 * stops it.
 */
package com.netease.cartoonreader.view;

import app.core.DrawableTextView;
import app.core.NonNull;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 跑马灯效果的TextView
 */
public class MarqueeTextView extends DrawableTextView implements Runnable {
    private int scrollOffset = 0; //已滚动
    private int scrollDelay = 15; //滚动间隔
    private int textWidth = 0;    //文字长度
    private int loopLength;  //循环展示中间空出来的长度
    private boolean scrolling;
    private String originalText;
    @NonNull
    private String spacer = " ";  //间隔符
    private int maxWidth;       //可显示的最大长度，目前写死

    public MarqueeTextView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        removeCallbacks(this);
        maxWidth = (int) (110 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void run() {
        scrollOffset++;
        scrollTo(scrollOffset, 0);
        // After one full copy plus the gap has scrolled, the second copy sits where the first
        // began, so going back to 0 looks seamless.
        if (scrollOffset >= textWidth + loopLength) { //重置
            scrollTo(textWidth + loopLength, 0);
            scrollOffset = 0;
        }
        postDelayed(this, scrollDelay);
    }

    private void getTextWidth() {
        Paint paint = this.getPaint();
        // originalText is captured only once, so later calls measure the plain text and not the
        // doubled string set by startScroll.
        if (TextUtils.isEmpty(originalText)) {
            originalText = getText().toString();
        }
        textWidth = (int) paint.measureText(originalText);
    }

    private int getSpaceWidth() {
        Paint paint = this.getPaint();
        if (paint != null) {
            return (int) paint.measureText(spacer);
        }
        return 0;
    }

    public void startScroll() {
        removeCallbacks(this);
        getTextWidth();
        if (textWidth > maxWidth) {
            scrollTo(0, 0);
            scrollOffset = 0;
            int spaceWidth = getSpaceWidth();
            // A zero-width spacer would divide by zero on the next line, so scrolling is skipped.
            if (spaceWidth == 0) return;
            // The gap is about half the visible width. With 220 px visible and a 5 px space, 44
            // spaces fit, 22 are appended and loopLength grows by 110 px. Only stopScroll resets
            // loopLength.
            int spacerCount = maxWidth / spaceWidth;
            StringBuilder builder = new StringBuilder(originalText);
            for (int i = 0; i < spacerCount / 2; i++) {
                builder.append(spacer);
                loopLength += spaceWidth;
            }
            builder.append(originalText);
            String scrollText = builder.toString();
            setText(scrollText);
            post(this);
        }
    }

    private void stopScroll() {
        setText(originalText);
        scrollTo(0, 0);
        scrollOffset = 0;
        loopLength = 0;
        removeCallbacks(this);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            startScroll();
        } else {
            stopScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending Runnable so it does not keep posting itself after detach.
        removeCallbacks(this);
    }
}
