/*
 * Lets a pull-to-refresh frame start a refresh only when its content view is scrolled to the top.
 * Subclasses supply the remaining PtrHandler methods.
 */
package app.core;

import android.os.Build;
import android.view.View;
import android.widget.AbsListView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class ScrollHelper implements PtrHandler {
    public static boolean canScrollUp(View view) {
        boolean scrolled = true;
        boolean result;
        // Before API 14, canScrollVertically is not used. A list counts as scrolled when it has
        // children and its first visible position is past 0 or its first child's top sits above
        // the top padding; any other view counts as scrolled when scrollY is positive.
        if (Build.VERSION.SDK_INT < 14) {
            if (view instanceof AbsListView) {
                AbsListView absList = (AbsListView)view;
                if (absList.getChildCount() <= 0) {
                    return false;
                }

                if (absList.getFirstVisiblePosition() > 0 || absList.getChildAt(0).getTop() < absList.getPaddingTop()) {
                    result = scrolled;
                    return result;
                }

                result = false;
            } else {
                if (view.getScrollY() > 0) {
                    return scrolled;
                }

                result = false;
            }

            return result;
        } else {
            // A negative direction asks whether the view can still scroll up.
            return view.canScrollVertically(-1);
        }
    }

    public static boolean isAtTop(PtrFrameLayout frame, View content, View header) {
        return !canScrollUp(content);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return isAtTop(frame, content, header);
    }
}
