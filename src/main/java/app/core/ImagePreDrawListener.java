/*
 * Waits until an ImageView has been laid out with a real size, then starts the image request sized
 * to it. The constructor registers the listener on the view's ViewTreeObserver. onPreDraw
 * unregisters it once width and height are both positive, then calls override with that size and
 * loads into the view with the optional callback. cancel clears the callback and unregisters
 * early. The view is held through a WeakReference, so this listener alone does not keep it
 * reachable.
 */
package app.core;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class ImagePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final RequestManager requestBuilder;
    final WeakReference<ImageView> viewRef;
    Callback callback;

    ImagePreDrawListener(RequestManager requestBuilder, ImageView view) {
        this(requestBuilder, view, null);
    }

    ImagePreDrawListener(RequestManager requestBuilder, ImageView view, Callback callback) {
        this.requestBuilder = requestBuilder;
        this.viewRef = new WeakReference<>(view);
        this.callback = callback;
        // Registers itself during construction, so creating an instance is enough to start waiting
        // for layout.
        view.getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    public boolean onPreDraw() {
        ImageView view = viewRef.get();
        // Always returns true so the pending draw goes ahead. If the view has been collected,
        // nothing is loaded.
        if (view == null) return true;
        ViewTreeObserver observer = view.getViewTreeObserver();
        // A dead observer can no longer be used, so the method returns without touching it.
        if (!observer.isAlive()) return true;
        int width = view.getWidth();
        int height = view.getHeight();
        // A zero size means the view isn't measured yet. The listener stays registered and tries
        // again on the next pre-draw pass.
        if (width > 0 && height > 0) {
            // Unregisters before starting the request, so the load is started only once even
            // though pre-draw fires every frame.
            observer.removeOnPreDrawListener(this);
            requestBuilder.getRequest().override(width, height).into(view, callback);
        }
        return true;
    }

    void cancel() {
        // Clears the callback first, so even if the view is gone and the listener can't be
        // removed, a later onPreDraw loads without calling back.
        callback = null;
        ImageView view = viewRef.get();
        if (view == null) return;
        ViewTreeObserver observer = view.getViewTreeObserver();
        if (!observer.isAlive()) return;
        observer.removeOnPreDrawListener(this);
    }
}
