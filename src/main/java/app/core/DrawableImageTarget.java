/*
 * A Glide ImageViewTarget that shows GlideDrawables and restarts or stops their animation with the
 * target's lifecycle. Non-animated, near-square images in a near-square view are wrapped to fill
 * the view's width.
 */
package app.core;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

public class DrawableImageTarget extends ImageViewTarget<GlideDrawable> {

    /**
     * Allowed distance of a width-to-height ratio from 1. For example, a 100×104 view gives 0.962,
     * which is within tolerance.
     */
    private static final float ASPECT_TOLERANCE = 0.05f;
    private GlideDrawable animatable;
    private int loopCount;

    public DrawableImageTarget(ImageView view) {
        // A loop count of −1 is what Glide's GlideDrawable uses to mean looping forever.
        this(view, -1);
    }

    public DrawableImageTarget(ImageView view, int loopCount) {
        super(view);
        this.loopCount = loopCount;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
        if (!resource.isAnimated()) {
            float viewRatio = view.getWidth() / (float) view.getHeight();
            float drawableRatio = resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();

            // If the view has zero height, its ratio becomes infinite or NaN, and the check fails,
            // so no wrapping happens.
            if (Math.abs(viewRatio - 1f) <= ASPECT_TOLERANCE && Math.abs(drawableRatio - 1f) <= ASPECT_TOLERANCE) {
                resource = new SquaringDrawable(resource, view.getWidth());
            }
        }

        super.onResourceReady(resource, transition);
        // The possibly wrapped drawable is kept, so onStart and onStop control the one actually
        // shown.
        animatable = resource;
        resource.setLoopCount(loopCount);
        resource.start();
    }

    @Override
    protected void setResource(GlideDrawable drawable) {
        view.setImageDrawable(drawable);
    }

    @Override
    public void onStart() {
        // Before the first resource arrives there is nothing to start, hence the null checks here
        // and in onStop.
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public void onStop() {
        if (animatable != null) {
            animatable.stop();
        }
    }
}
