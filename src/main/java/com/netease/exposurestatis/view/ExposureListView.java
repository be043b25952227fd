/*
 * A ListView that forwards exposure signals to its attached children that implement ExposureView.
 * Only rows currently present as child views receive them, so rows that are not laid out are not
 * reached. Showing re-triggers each child, hiding passes false down, and refresh hides and then
 * shows. The detector and listener setters do nothing, so the list records nothing itself. When
 * the window stops being VISIBLE, all children are hidden.
 */
package com.netease.exposurestatis.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import app.core.ExposureListener;
import com.netease.exposurestatis.ExposureView;
import app.core.ExposureDetector;

public class ExposureListView extends ListView implements ExposureView {
    public ExposureListView(Context context) {
        super(context);
    }

    public ExposureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExposureListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This override only calls super and adds no exposure hook.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        super.setOnScrollListener(listener);
    }

    @Override
    public void triggerExposure() {
        // Only direct children are checked; an ExposureView nested deeper in a row is reached only
        // if the row itself implements ExposureView.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof ExposureView) {
                ((ExposureView) child).triggerExposure();
            }
        }
    }

    @Override
    public void setExposureVisible(boolean visible) {
        // The visible case calls triggerExposure on children rather than setExposureVisible(true).
        if (visible) {
            triggerExposure();
        } else {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child instanceof ExposureView) {
                    ((ExposureView) child).setExposureVisible(visible);
                }
            }
        }
    }

    @Override
    public void refreshExposure() {
        // Hiding first means each child sees a false before it is triggered again.
        setExposureVisible(false);
        setExposureVisible(true);
    }

    @Override
    public void setExposureDetector(ExposureDetector detector) {
    }

    @Override
    public void setExposureListener(ExposureListener listener) {
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only the hidden direction is handled here; a return to VISIBLE does not re-trigger
        // children in this method.
        if (visibility != View.VISIBLE) {
            setExposureVisible(false);
        }
    }
}
