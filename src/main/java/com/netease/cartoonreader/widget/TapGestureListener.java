/*
 * Turns taps on the indicator's touched view into index events: the view's tag is parsed as an
 * integer, a single tap selects that index and a double tap reports it to the double-tap listener.
 */
package com.netease.cartoonreader.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    
    final CustomIndicator indicator;

    TapGestureListener(CustomIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (indicator.doubleClickListener != null) {
            // touchedView must be set, and its tag must be a String holding an integer, or the
            // cast or parse throws.
            indicator.doubleClickListener.onDoubleTapIndex(Integer.parseInt(((String) indicator.touchedView.getTag())));
        }
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        String tag = (String) indicator.touchedView.getTag();
        indicator.setCurrentIndex(Integer.parseInt(tag));
        return super.onSingleTapUp(e);
    }

}
