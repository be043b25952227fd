/*
 * Image view that plays its drawable as a frame animation only while shown. It starts the
 * animation on attach and whenever it becomes visible, and stops it on detach or when hidden. Each
 * hook casts the drawable, so it must be an AnimationDrawable or null.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class LoadingImageView extends ImageView {
    public LoadingImageView(Context context) {
        super(context);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cast throws ClassCastException for any other drawable type; a null drawable, meaning
        // no image, passes the cast and is skipped.
        AnimationDrawable animationDrawable = (AnimationDrawable) getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animation is stopped before super, while the view is still attached.
        AnimationDrawable animationDrawable = (AnimationDrawable) getDrawable();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        AnimationDrawable animationDrawable = (AnimationDrawable) getDrawable();
        // visibility belongs to changedView, which may be this view or an ancestor. Any value
        // other than VISIBLE, INVISIBLE or GONE alike, stops the animation.
        if (visibility == VISIBLE) {
            if (animationDrawable != null && !animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        } else {
            if (animationDrawable != null) {
                animationDrawable.stop();
                clearAnimation();
            }
        }
    }
}
