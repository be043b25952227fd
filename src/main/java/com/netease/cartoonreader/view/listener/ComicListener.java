package com.netease.cartoonreader.view.listener;

import android.view.MotionEvent;

/**
 * What the reader's page views report of the user's taps, long presses and drags.
 */
public interface ComicListener {
    void onPrevious();

    void onNext();

    void onMenu();

    /** A tap on the top (or left) edge steps back, unless the view does otherwise. */
    default void onTopTap() {
        onPrevious();
    }

    /** A tap in the middle opens the menu, unless the view does otherwise. */
    default void onCenterTap() {
        onMenu();
    }

    /** A tap on the bottom (or right) edge steps on, unless the view does otherwise. */
    default void onBottomTap() {
        onNext();
    }

    void onDoubleTap(MotionEvent e);

    void onLongPress(MotionEvent e);

    /** True when the listener takes over the long press and the moves that follow it. */
    boolean isLongPressHandled(MotionEvent e);

    void onLongPressDefault(MotionEvent e);

    void onLongPressMove(MotionEvent e);

    boolean shouldStartDrag(MotionEvent e);

    boolean canLongPress(MotionEvent e);

    void onDrag(MotionEvent e);
}
