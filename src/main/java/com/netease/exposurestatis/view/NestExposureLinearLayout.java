/*
 * Extends ExposureLinearLayout so that a visibility change first reaches one ExposureView nested
 * beneath this layout, and is then handled by the parent class for the layout itself. The search
 * runs depth-first in child order and stops at the first ExposureView it finds, so at most one
 * descendant gets the signal. Later siblings, and ExposureViews nested inside the found one, are
 * not visited by this method.
 */
package com.netease.exposurestatis.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.netease.exposurestatis.ExposureView;

public class NestExposureLinearLayout extends ExposureLinearLayout {

    public NestExposureLinearLayout(Context context) {
        super(context);
    }

    public NestExposureLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestExposureLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setExposureVisible(boolean visible) {
        dispatchExposure(this, visible);
        //super调用在dispatchExposure后面，保证先触发child view的曝光，再触发自身的曝光
        super.setExposureVisible(visible);
    }

    /**
     * Returns true as soon as one ExposureView is handled, which unwinds the whole recursion.
     * Example: with children [TextView, FrameLayout{ExposureView A}, ExposureView B], only A gets
     * the signal.
     */
    private boolean dispatchExposure(ViewGroup viewGroup, boolean visible) {
        if (viewGroup != null) {
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof ExposureView) {
                    // The visible case triggers exposure rather than passing true, matching
                    // ExposureListView.
                    if (visible) {
                        ((ExposureView) child).triggerExposure();
                    } else {
                        ((ExposureView) child).setExposureVisible(visible);
                    }
                    return true;
                } else if (child instanceof ViewGroup) {
                    boolean find = dispatchExposure((ViewGroup) child, visible);
                    if (find) {
                        return true;
                    }
                }
            }
        }
        // Returns false for a null group or a subtree with no ExposureView, so the caller keeps
        // scanning its next child.
        return false;
    }
}
