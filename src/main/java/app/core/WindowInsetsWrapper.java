/*
 * Wraps WindowInsets behind API-level checks so callers can use it on any SDK. Each accessor calls
 * the platform method only at or above the level where it exists (20, 21 or 28). Below that level
 * it returns 0, false or null. Methods that consume or replace insets return a new wrapper around
 * the platform's result. wrapInsets and unwrapInsets convert between the raw object and the
 * wrapper, mapping null to null.
 */
package app.core;

import android.graphics.Rect;
import android.os.Build;
import android.view.WindowInsets;

public class WindowInsetsWrapper {
    /**
     * Typed as Object so the field does not name WindowInsets directly. It is null on SDKs below
     * 20 when built by the copy constructor.
     */
    private final Object insets;

    private WindowInsetsWrapper(final Object insets) {
        this.insets = insets;
    }

    /**
     * Copies through the WindowInsets copy constructor. A null source, or an SDK below 20, leaves
     * insets null.
     */
    public WindowInsetsWrapper(final WindowInsetsWrapper src) {
        if (Build.VERSION.SDK_INT >= 20) {
            this.insets = ((src == null) ? null : new WindowInsets((WindowInsets) src.insets));
        } else {
            this.insets = null;
        }
    }

    /**
     * On API 20 and above this casts and calls the wrapped value, so it needs a non-null insets.
     */
    public int getSystemWindowInsetLeft2() {
        if (Build.VERSION.SDK_INT >= 20) {
            return ((WindowInsets) this.insets).getSystemWindowInsetLeft();
        }
        return 0;
    }

    public int getSystemWindowInsetTop2() {
        if (Build.VERSION.SDK_INT >= 20) {
            return ((WindowInsets) this.insets).getSystemWindowInsetTop();
        }
        return 0;
    }

    public int getSystemWindowInsetRight2() {
        if (Build.VERSION.SDK_INT >= 20) {
            return ((WindowInsets) this.insets).getSystemWindowInsetRight();
        }
        return 0;
    }

    public int getSystemWindowInsetBottom2() {
        if (Build.VERSION.SDK_INT >= 20) {
            return ((WindowInsets) this.insets).getSystemWindowInsetBottom();
        }
        return 0;
    }

    public boolean hasSystemWindowInsets2() {
        return Build.VERSION.SDK_INT >= 20 && ((WindowInsets) this.insets).hasSystemWindowInsets();
    }

    public boolean hasInsets2() {
        return Build.VERSION.SDK_INT >= 20 && ((WindowInsets) this.insets).hasInsets();
    }

    /**
     * Needs API 21, unlike the API 20 checks around it.
     */
    public boolean isConsumed2() {
        return Build.VERSION.SDK_INT >= 21 && ((WindowInsets) this.insets).isConsumed();
    }

    public boolean isRound2() {
        return Build.VERSION.SDK_INT >= 20 && ((WindowInsets) this.insets).isRound();
    }

    /**
     * Returns null below API 20, so callers must handle a null wrapper.
     */
    public WindowInsetsWrapper consumeSystemWindowInsets2() {
        if (Build.VERSION.SDK_INT >= 20) {
            return new WindowInsetsWrapper(((WindowInsets) this.insets).consumeSystemWindowInsets());
        }
        return null;
    }

    public WindowInsetsWrapper replaceSystemWindowInsets2(final int systemWindowInsetLeft, final int systemWindowInsetTop, final int systemWindowInsetRight, final int systemWindowInsetBottom) {
        if (Build.VERSION.SDK_INT >= 20) {
            return new WindowInsetsWrapper(((WindowInsets) this.insets).replaceSystemWindowInsets(systemWindowInsetLeft, systemWindowInsetTop, systemWindowInsetRight, systemWindowInsetBottom));
        }
        return null;
    }

    /**
     * The Rect overload needs API 21, while the four-int version needs only 20.
     */
    public WindowInsetsWrapper replaceSystemWindowInsetsWithRect(final Rect systemWindowInsets) {
        if (Build.VERSION.SDK_INT >= 21) {
            return new WindowInsetsWrapper(((WindowInsets) this.insets).replaceSystemWindowInsets(systemWindowInsets));
        }
        return null;
    }

    /**
     * All stable-inset methods need API 21 and return 0 or false below it.
     */
    public int getStableInsetTop2() {
        if (Build.VERSION.SDK_INT >= 21) {
            return ((WindowInsets) this.insets).getStableInsetTop();
        }
        return 0;
    }

    public int getStableInsetLeft2() {
        if (Build.VERSION.SDK_INT >= 21) {
            return ((WindowInsets) this.insets).getStableInsetLeft();
        }
        return 0;
    }

    public int getStableInsetRight2() {
        if (Build.VERSION.SDK_INT >= 21) {
            return ((WindowInsets) this.insets).getStableInsetRight();
        }
        return 0;
    }

    public int getStableInsetBottom2() {
        if (Build.VERSION.SDK_INT >= 21) {
            return ((WindowInsets) this.insets).getStableInsetBottom();
        }
        return 0;
    }

    public boolean hasStableInsets2() {
        return Build.VERSION.SDK_INT >= 21 && ((WindowInsets) this.insets).hasStableInsets();
    }

    public WindowInsetsWrapper consumeStableInsets2() {
        if (Build.VERSION.SDK_INT >= 21) {
            return new WindowInsetsWrapper(((WindowInsets) this.insets).consumeStableInsets());
        }
        return null;
    }

    @MaybeNull
    public DisplayCutoutWrapper getDisplayCutout2() {
        if (Build.VERSION.SDK_INT >= 28) {
            return DisplayCutoutWrapper.wrap(((WindowInsets) this.insets).getDisplayCutout());
        }
        return null;
    }

    /**
     * Below API 28 this returns the same wrapper instead of null, unlike the other consume
     * methods.
     */
    public WindowInsetsWrapper consumeDisplayCutout2() {
        if (Build.VERSION.SDK_INT >= 28) {
            return new WindowInsetsWrapper(((WindowInsets) this.insets).consumeDisplayCutout());
        }
        return this;
    }

    /**
     * Equality delegates to the wrapped objects, so two wrappers holding null are equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        final WindowInsetsWrapper that = (WindowInsetsWrapper) o;
        if (this.insets == null) {
            if (that.insets != null) {
                return false;
            }
        } else if (!this.insets.equals(that.insets)) {
            return false;
        }
        return true;
    }

    /**
     * Matches equals: a null wrapped value hashes to 0.
     */
    @Override
    public int hashCode() {
        return (this.insets == null) ? 0 : this.insets.hashCode();
    }

    /**
     * A null input gives no wrapper at all rather than a wrapper holding null.
     */
    static WindowInsetsWrapper wrapInsets(final Object insets) {
        return (insets == null) ? null : new WindowInsetsWrapper(insets);
    }

    static Object unwrapInsets(final WindowInsetsWrapper insets) {
        return (insets == null) ? null : insets.insets;
    }
}
