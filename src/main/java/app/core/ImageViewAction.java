/*
 * Shows a loaded bitmap in an ImageView and reports the outcome to an optional Callback.
 * onBitmapLoaded passes the bitmap to BitmapPresenter.show, using the manager's context and
 * indicator setting, and run puts a fallback image in place and reports an error. cancel drops the
 * callback, so no later success or error reaches it.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class ImageViewAction extends ImageRequest<ImageView> {
    Callback callback;

    ImageViewAction(Picasso picasso, ImageView imageView, RequestData data, int memoryPolicy, int networkPolicy, int errorResId, Drawable errorDrawable, String key, Object tag, Callback callback, boolean noFade) {
        super(picasso, imageView, data, memoryPolicy, networkPolicy, errorResId, errorDrawable, key, tag, noFade);
        this.callback = callback;
    }

    @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // A null bitmap here breaks the completion contract, so this throws an AssertionError that
        // includes the request's text.
        if (bitmap == null) {
            throw new AssertionError(String.format("Attempted to complete action with no result!\n%s", this));
        }

        ImageView target = this.targetRef.get();
        // If the target is gone, nothing is shown and the callback is not notified.
        if (target == null) {
            return;
        }

        Context context = this.manager.context;
        boolean debugging = this.manager.indicatorsEnabled;
        BitmapPresenter.show(target, context, bitmap, from, this.noMemoryCache, debugging);

        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override public void run() {
        ImageView target = this.targetRef.get();
        if (target == null) {
            return;
        }

        // A non-zero priority is passed to setImageResource as the resource id; otherwise the
        // placeholder drawable is used if there is one, and otherwise the view is left unchanged.
        if (priority != 0) {
            target.setImageResource(priority);
        } else if (placeholder != null) {
            target.setImageDrawable(placeholder);
        }

        if (callback != null) {
            callback.onError();
        }
    }

    @Override void cancel() {
        super.cancel();
        if (callback != null) {
            callback = null;
        }
    }
}
