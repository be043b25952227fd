/*
 * Wraps ListPopupWindow.createDragToOpenListener behind an API-level check and returns null below
 * KITKAT, where that method is not called.
 */
package app.core;

import android.os.Build;
import android.view.View;
import android.widget.ListPopupWindow;

public final class DragToOpenHelper {

    private DragToOpenHelper() {
    }

    @Deprecated
    public static View.OnTouchListener createDragToOpenListener(Object that, View parent) {
        // Casts the argument, so anything other than a ListPopupWindow throws ClassCastException.
        return createDragToOpenListener((ListPopupWindow) that, parent);
    }

    @MayReturnNull
    public static View.OnTouchListener createDragToOpenListener(@NotNullParam ListPopupWindow window, @NotNullParam View parent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return window.createDragToOpenListener(parent);
        }

        return null;
    }
}
