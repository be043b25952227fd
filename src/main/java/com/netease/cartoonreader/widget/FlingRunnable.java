/*
 * Drives a fling of the owner's image with an OverScroller. fling() derives the scroll bounds from
 * the owner's display rect and starts the scroller. run() is posted to the image view, applies
 * each step's delta to the owner's suppMatrix and reposts itself on the animation frame until the
 * scroller finishes. cancel() force-finishes the scroller, so a run() that is already posted
 * returns without moving.
 */
package com.netease.cartoonreader.widget;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.widget.OverScroller;

import com.netease.cartoonreader.widget.zoom.ViewPostCompat;

class FlingRunnable implements Runnable {
    private final OverScroller scroller;
    private int lastX;
    private int lastY;

    final ImageViewAttacher owner;
    
    public FlingRunnable(ImageViewAttacher owner, Context context) {
        this.owner = owner;
        scroller = new OverScroller(context);
    }

    public void cancel() {
        scroller.forceFinished(true);
    }

    public void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
        final RectF rect = owner.getDisplayRect();
        if (null == rect) {
            return;
        }

        // Scroll positions are the negated rect origin: an image whose left edge sits 120px left
        // of the view starts at x=120.
        final int startX = Math.round(-rect.left);
        final int minX, maxX, minY, maxY;

        // An image wider than the view scrolls from 0 to its overflow, e.g. 1500 wide in a 1000
        // view gives 0..500. Otherwise both bounds equal the start, which pins that axis.
        if (viewWidth < rect.width()) {
            minX = 0;
            maxX = Math.round(rect.width() - viewWidth);
        } else {
            minX = maxX = startX;
        }

        final int startY = Math.round(-rect.top);
        if (viewHeight < rect.height()) {
            minY = 0;
            maxY = Math.round(rect.height() - viewHeight);
        } else {
            minY = maxY = startY;
        }

        // run() translates by the difference from these values on each frame, so they must start
        // at the fling's origin.
        lastX = startX;
        lastY = startY;

        // If we actually can move, fling the scroller
        if (startX != maxX || startY != maxY) {
            // A fresh scroller that is never started is already finished, so when both axes sit at
            // their maximum the posted run() returns at once.
            scroller.fling(startX, startY, velocityX, velocityY, minX,
                    maxX, minY, maxY, 0, 0);
        }
    }

    @Override
    public void run() {
        if (scroller.isFinished()) {
            return; // remaining post that should not be handled
        }

        final View imageView = owner.getImageView();
        // Stops reposting once the view is gone or the scroller has no further steps.
        if (null != imageView && scroller.computeScrollOffset()) {
            final int newX = scroller.getCurrX();
            final int newY = scroller.getCurrY();

            // The scroll position and the image move in opposite directions, so the shift is last
            // minus new: going from 120 to 150 moves the matrix by -30.
            owner.suppMatrix.postTranslate(lastX - newX, lastY - newY);
            owner.invalidate(owner.suppMatrix);

            lastX = newX;
            lastY = newY;

            // Post On animation
            ViewPostCompat.postOnAnimation(imageView, this);
        }
    }
}
