/*
 * A key wrapping the WindowId that a view has when the key is built. Two keys are equal when they
 * hold equal WindowIds, and equals and hashCode both delegate to it.
 */
package app.core;

import android.os.Build;
import android.view.View;
import android.view.WindowId;

/**
 * 比较{@link View#getWindowId()}是否相等.
 * {@link ApiLevel} {@link Build.VERSION_CODES#JELLY_BEAN_MR2}
 *
 */
@ApiLevel(Build.VERSION_CODES.JELLY_BEAN_MR2)
class WindowIdKey implements WindowKey {

    private final WindowId windowId;

    WindowIdKey(@NeverNull View view) {
        // Captured once, so later window changes of the view do not update the key.
        windowId = view.getWindowId();
    }

    /**
     * 两个对象的{@link #windowId}是否相等.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof WindowIdKey && ((WindowIdKey) o).windowId.equals(windowId);
    }

    /**
     * 返回{@link #windowId}的哈希值.
     */
    @Override
    public int hashCode() {
        return windowId.hashCode();
    }

}
