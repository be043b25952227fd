/*
 * Sends each pinch step's factor and focus to zoomBy, which clamps the scale. Returning true makes
 * the detector measure the next factor from this step.
 */
package com.netease.cartoonreader.cropimage;

import android.view.ScaleGestureDetector;

/**
 * A pinch zooms the image about the fingers' focus.
 */
class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final MultiTouchZoomableImageView view;

    ZoomScaleListener(MultiTouchZoomableImageView view) {
        this.view = view;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        view.zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }
}
