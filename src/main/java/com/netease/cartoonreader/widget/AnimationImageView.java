/*
 * Image view that starts its drawable's frame animation when it is attached while visible or
 * becomes visible, and clears any view animation when it is detached or hidden.
 */
package com.netease.cartoonreader.widget;

import app.core.BaseImageView;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

public class AnimationImageView extends BaseImageView {
    public AnimationImageView(Context context) {
        super(context);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached while hidden does not start here; it waits for onVisibilityChanged to
        // report VISIBLE.
        if (getVisibility() == VISIBLE) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    /**
     * Clears any running view animation first, then starts the drawable only if it is an
     * AnimationDrawable; other drawables stay static.
     */
    private void startAnimation() {
        clearAnimation();
        if (getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) getDrawable()).start();
        }
    }

    private void stopAnimation() {
        clearAnimation();
    }
}
