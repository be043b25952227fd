/*
 * Wraps an IBinder as a WindowKey whose equals and hashCode both delegate to the binder, so two
 * wrappers of one binder match as map keys.
 */
package app.core;

import android.os.IBinder;

class BinderWrapper implements WindowKey {
    private final IBinder binder;

    BinderWrapper(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof BinderWrapper) && ((BinderWrapper) other).binder.equals(binder);
    }

    @Override
    public int hashCode() {
        return binder.hashCode();
    }
}
