/*
 * Maps confirmed single taps on a ComicListView to tap-listener calls chosen by screen region, and
 * maps double taps to a zoom at the touch point. Without a tap listener, single taps get the
 * default handling.
 */
package com.netease.cartoonreader.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

    class ComicListGestureListener extends GestureDetector.SimpleOnGestureListener {
        
        final ComicListView comicListView;
        
        ComicListGestureListener(ComicListView view) {
            comicListView = view;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            boolean ret = false;
            if (comicListView.tapListener == null) {
                ret = super.onSingleTapConfirmed(e);
            } else {
                // The top third of the height calls onStart. Below it, the middle third of the
                // width calls onReset and either side calls onStop. On a 900x1200 view, a tap at y
                // 300 starts, while at y 600 a tap at x 450 resets and one at x 200 stops.
                if (e.getY() < comicListView.getHeight() / 3) {
                    comicListView.tapListener.onStart();
                } else {
                    int width = comicListView.getWidth() / 3;
                    // Both bounds are exclusive, so x exactly 300 calls onStop.
                    if (e.getX() > width && e.getX() < (2 * width)) {
                        comicListView.tapListener.onReset();
                    } else {
                        comicListView.tapListener.onStop();
                    }
                }
                // Any listener call counts as consuming the tap.
                ret = true;
            }
            return ret;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The zoom happens first, and the default result is returned unchanged.
            comicListView.zoomHelper.zoomAt(e);
            return super.onDoubleTap(e);
        }
        
    }
