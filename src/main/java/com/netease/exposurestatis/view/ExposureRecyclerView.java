/*
 * Coordinates exposure tracking for the trackable children of a RecyclerView. Each such child gets
 * the shared listener and detector when added, is re-detected whenever the list scrolls, and is
 * hidden when the list is hidden. Child reports pass through childListener, which forwards them to
 * the outer listener only while the list itself counts as exposure-visible.
 */
package com.netease.exposurestatis.view;

import app.core.ExposureDetector;
import app.core.ExposureListener;
import app.core.ExposureTrackable;
import app.core.NonNull;
import app.core.StickyHeaderHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ExposureRecyclerView extends RecyclerView implements ExposureTrackable {
    private ExposureListener exposureListener;
    /**
     * Default detector given to children as they are added; setting a new detector affects only
     * children added afterwards.
     */
    private ExposureDetector detector = new StickyHeaderHelper();
    private boolean exposureVisible = true;
    private boolean pendingExposure = false;

    /**
     * A report that arrives while the list is hidden is dropped and the child is marked not
     * exposed, so it can report again once the list is visible.
     */
    private ExposureListener childListener = new ExposureListener() {
        @Override
        public void onExposure(View view, int position) {
            if (!exposureVisible) {
                ((ExposureTrackable) view).setExposureVisible(false);
            } else if (exposureListener != null) {
                exposureListener.onExposure(view, position);
            }
        }
    };

    public ExposureRecyclerView(Context context) {
        this(context, null);
    }

    public ExposureRecyclerView(Context context, @NonNull AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExposureRecyclerView(Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Scroll callbacks with zero movement skip re-detection.
        if (0 != dx || 0 != dy) {
            clearExposure();
        }
    }

    @Override
    public void setExposureListener(ExposureListener listener) {
        exposureListener = listener;
    }

    @Override
    public void setExposureDetector(ExposureDetector detector) {
        this.detector = detector;
    }

    /**
     * 重新校正曝光事件
     */
    @Override
    public void checkExposure() {
        this.setExposureVisible(false);
        this.setExposureVisible(true);
    }

    /**
     * Only the current child views are checked, each through its own clearExposure and detector.
     */
    @Override
    public void clearExposure() {
        int count = getChildCount();
        View child;
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            if (child instanceof ExposureTrackable)
                ((ExposureTrackable) child).clearExposure();
        }
    }

    @Override
    public void setExposureVisible(boolean visible) {
        // Showing re-runs detection instead of forcing children visible, so only children their
        // detector reports as status 1 start a timer. Hiding pushes false to every trackable child
        // and cancels their timers.
        exposureVisible = visible;
        if (visible) {
            clearExposure();
        } else {
            int count = getChildCount();
            View child;
            for (int i = 0; i < count; i++) {
                child = getChildAt(i);
                if (child instanceof ExposureTrackable)
                    ((ExposureTrackable) child).setExposureVisible(visible);
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The child is wired before super.addView, so it already has its listener and detector
        // when it is attached.
        if (child instanceof ExposureTrackable) {
            ((ExposureTrackable) child).setExposureListener(childListener);
            if (null != detector) {
                ((ExposureTrackable) child).setExposureDetector(detector);
            }
        }
        super.addView(child, index, params);
    }

    @Override
    public void removeViewAt(int index) {
        // The listener is detached so that reports from a removed child are no longer forwarded.
        if (this.getChildAt(index) instanceof ExposureTrackable)
            ((ExposureTrackable) this.getChildAt(index)).setExposureListener(null);
        super.removeViewAt(index);
    }

    @Override
    public void removeView(View view) {
        if (view instanceof ExposureTrackable)
            ((ExposureTrackable) view).setExposureListener(null);
        super.removeView(view);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only the hidden case is handled here; becoming visible again does not re-run detection
        // in this method.
        if (visibility != View.VISIBLE) {
            setExposureVisible(false);
        }
    }
}
