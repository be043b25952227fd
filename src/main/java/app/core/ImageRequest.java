/*
 * Holds the fixed settings of one image load for a target. The target is held only weakly, so the
 * request never keeps it alive. Loading and delivery are left to subclasses through run and
 * onBitmapLoaded. Cancellation and readiness are plain flags that callers poll.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

abstract class ImageRequest<T> {
    final int priority;
    final RequestData options;
    final WeakReference<T> targetRef;
    final ImageLoader manager;
    final int width;
    final int height;
    final String key;
    final Drawable placeholder;
    final boolean noMemoryCache;
    final Object tag;
    boolean result = false;
    boolean cancelled = false;

    ImageRequest(ImageLoader manager, T target, RequestData data, int width, int height, int priority, Drawable placeholder, String key, Object tag, boolean noMemoryCache) {
        this.manager = manager;
        this.options = data;
        // The reference is registered on the loader's queue and carries this request, so once the
        // target is collected the queued entry leads back to the request.
        this.targetRef = target == null ? null : new ImageRequest.TargetReference(this, target, manager.referenceQueue);
        this.width = width;
        this.height = height;
        this.noMemoryCache = noMemoryCache;
        this.priority = priority;
        this.placeholder = placeholder;
        this.key = key;
        // With no tag given, the request itself serves as its tag, so getTag never returns null.
        this.tag = tag != null ? tag : this;
    }

    void cancel() {
        this.cancelled = true;
    }

    RequestData getOptions() {
        return this.options;
    }

    T getTarget() {
        // Null both when no target was given and when the weak target has been collected.
        return this.targetRef == null ? null : this.targetRef.get();
    }

    String getKey() {
        return this.key;
    }

    boolean isCancelled() {
        return this.cancelled;
    }

    boolean isReady() {
        return this.result;
    }

    int getWidth() {
        return this.width;
    }

    int getHeight() {
        return this.height;
    }

    ImageLoader getManager() {
        return this.manager;
    }

    ImageLoader.RequestListener getListener() {
        return this.options.listener;
    }

    Object getTag() {
        return this.tag;
    }

    abstract void run();

    abstract void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from);

    static class TargetReference<M> extends WeakReference<M> {
        final ImageRequest target;

        public TargetReference(ImageRequest target, M referent, ReferenceQueue<? super M> q) {
            super(referent, q);
            this.target = target;
        }
    }
}
