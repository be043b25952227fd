/*
 * Delivers the outcome of an image load that has no view target: a loaded bitmap is reported to
 * the held Callback as onSuccess, and cancelling drops the callback so that later results reach no
 * one.
 */
package app.core;

import android.graphics.Bitmap;

/**
 * Request without a target that reports its result to a Callback.
 */
class BitmapRequest extends ImageRequest<Object> {

    private final Object lock = new Object();
    /**
     * Cleared by cancel(). Both callback paths check it for null, so calls made after cancellation
     * do nothing.
     */
    private Callback listener;

    BitmapRequest(Picasso picasso, RequestData data, int errorResId, int options, Object tag, String tag2, Callback callback) {
        super(picasso, null, data, errorResId, options, 0, null, tag2, tag, false);
        this.listener = callback;
    }

    @Override
    void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    void run() {
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    void cancel() {
        super.cancel();
        listener = null;
    }

    @Override
    Object getTarget() {
        // Returns a private per-instance object in place of a real target.
        return lock;
    }
}
