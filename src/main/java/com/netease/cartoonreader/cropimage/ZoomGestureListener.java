package com.netease.cartoonreader.cropimage;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A drag moves the image; a double tap fits it to the view again.
 */
class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {

    final MultiTouchZoomableImageView view;

    ZoomGestureListener(MultiTouchZoomableImageView view) {
        this.view = view;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        view.panBy(-distanceX, -distanceY);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        view.fitImage();
        return true;
    }
}
