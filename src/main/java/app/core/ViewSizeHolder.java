/*
 * Caches a view's measured width and height and hands out copies to size callbacks. Until the size
 * arrives, getSize returns null. attachView creates at most one ViewSizeTarget, which reports
 * through onRangeChanged, and that call stores the size and drops the target.
 */
package app.core;

import android.view.View;

import java.util.Arrays;

public class ViewSizeHolder<T> implements ResourceCallbacks.SizeCallback<T>, SizeListener {
    private int[] size;

    private ViewSizeTarget sizeTarget;

    public ViewSizeHolder() {
    }

    public ViewSizeHolder(View view) {
        attachView(view);
    }

    @Override
    public int[] getSize(T model, int width, int height) {
        // The model and the requested width and height are ignored. The answer depends only on the
        // cached size.
        if (size == null) {
            return null;
        }

        // A copy is returned so callers cannot change the cached size.
        return Arrays.copyOf(size, size.length);
    }

    @Override
    public void onRangeChanged(int width, int height) {
        size = new int[] {width, height};
        sizeTarget = null;
    }

    public void attachView(View view) {
        // No new target is created once a size is known or while one is already waiting.
        if (size == null && sizeTarget == null) {
            sizeTarget = new ViewSizeTarget(view, this);
        }
    }

    static final class ViewSizeTarget extends ViewBoundTarget<View, Object> {
        public ViewSizeTarget(View view, SizeListener sizeListener) {
            super(view);

            // The holder is passed as the size listener during construction, so the size request
            // starts as soon as the target exists.
            getSize(sizeListener);
        }

        @Override
        public void onResourceReady(Object resource, TargetTransition transition) {

        }
    }

}
