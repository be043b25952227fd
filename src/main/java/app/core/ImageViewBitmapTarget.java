/*
 * Adapts Glide's onResourceReady, which takes a GlideAnimation, to an overload that takes a
 * Transition; subclasses override only that overload.
 */
package app.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Shows a loaded bitmap in an image view; subclasses hear of it through
 * {@link #onResourceReady(Bitmap, Transition)}.
 */
public class ImageViewBitmapTarget extends BitmapImageViewTarget {

    public ImageViewBitmapTarget(ImageView view) {
        super(view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
        // The cast happens only when the animation also implements Transition; any other animation
        // arrives as null.
        onResourceReady(resource, animation instanceof Transition ? (Transition<? super Bitmap>) animation : null);
    }

    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // Passing the transition to super keeps the base display of the bitmap in the view.
        super.onResourceReady(resource, transition);
    }
}
