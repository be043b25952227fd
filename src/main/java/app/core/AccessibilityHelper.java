/*
 * Static helpers that forward to Android's AccessibilityManager and adapt the app's own listener
 * interfaces to the platform listener types through wrapper classes. Each add or remove call
 * builds a fresh wrapper around the caller's listener. Removal can match the earlier registration
 * because wrappers hash and compare by the wrapped listener, so the same listener object must be
 * passed to both calls. Touch-exploration listeners are only handled on API 19 and above.
 */
package app.core;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

public final class AccessibilityHelper {

    public interface TouchExplorationListener {
        void onStateChanged(boolean enabled);
    }

    @Deprecated
    public interface AccessibilityStateListener {
        @Deprecated
        void onStateChanged(boolean enabled);
    }

    @Deprecated
    public static abstract class AbstractAccessibilityStateListener implements AccessibilityStateListener {}

    @Deprecated
    public static boolean addAccessibilityStateListener(AccessibilityManager manager, AccessibilityStateListener listener) {
        // A null listener returns false before reaching the manager, because the wrapper's
        // hashCode and equals call methods on the wrapped listener.
        if (listener == null) return false;
        return manager.addAccessibilityStateChangeListener(new StateChangeListenerWrapper(listener));
    }

    @Deprecated
    public static boolean removeAccessibilityStateListener(AccessibilityManager manager, AccessibilityStateListener listener) {
        if (listener == null) return false;
        // This wrapper is a new instance, not the one that was registered, so removal relies on
        // the wrapper's equals comparing the wrapped listeners.
        return manager.removeAccessibilityStateChangeListener(new StateChangeListenerWrapper(listener));
    }

    @Deprecated
    public static List<AccessibilityServiceInfo> getInstalledAccessibilityServices(AccessibilityManager manager) {
        return manager.getInstalledAccessibilityServiceList();
    }

    @Deprecated
    public static List<AccessibilityServiceInfo> getEnabledAccessibilityServices(AccessibilityManager manager, int feedbackType) {
        return manager.getEnabledAccessibilityServiceList(feedbackType);
    }

    @Deprecated
    public static boolean isTouchExplorationEnabled(AccessibilityManager manager) {
        return manager.isTouchExplorationEnabled();
    }

    public static boolean addTouchExplorationStateListener(AccessibilityManager manager, TouchExplorationListener listener) {
        // Below API 19 this returns false without touching the manager, so callers cannot tell an
        // old platform from a failed registration.
        if (Build.VERSION.SDK_INT >= 19) {
            if (listener == null) return false;
            return manager.addTouchExplorationStateChangeListener(new TouchExplorationListenerWrapper(listener));
        }
        return false;
    }

    public static boolean removeTouchExplorationStateListener(AccessibilityManager manager, TouchExplorationListener listener) {
        if (Build.VERSION.SDK_INT >= 19) {
            if (listener == null) return false;
            return manager.removeTouchExplorationStateChangeListener(new TouchExplorationListenerWrapper(listener));
        }
        return false;
    }

    /**
     * Adapts the app listener to the platform callback. Two wrappers around the same listener are
     * equal and share a hash code, which lets a freshly built wrapper stand in for the registered
     * one.
     */
    static class StateChangeListenerWrapper implements AccessibilityManager.AccessibilityStateChangeListener {
        AccessibilityStateListener listener;
        StateChangeListenerWrapper(@NonNull AccessibilityStateListener listener) {
            this.listener = listener;
        }
        @Override public int hashCode() { return listener.hashCode(); }
        @Override public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            return listener.equals(((StateChangeListenerWrapper) obj).listener);
        }
        @Override public void onAccessibilityStateChanged(boolean enabled) {
            listener.onStateChanged(enabled);
        }
    }

    /**
     * Uses the same delegation scheme as the state wrapper, but for touch-exploration events. Its
     * listener field is final, unlike the other wrapper's.
     */
    @TargetApi(19)
    static class TouchExplorationListenerWrapper implements AccessibilityManager.TouchExplorationStateChangeListener {
        final TouchExplorationListener listener;
        TouchExplorationListenerWrapper(@NonNull TouchExplorationListener listener) {
            this.listener = listener;
        }
        @Override public int hashCode() { return listener.hashCode(); }
        @Override public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            return listener.equals(((TouchExplorationListenerWrapper) obj).listener);
        }
        @Override public void onTouchExplorationStateChanged(boolean enabled) {
            listener.onStateChanged(enabled);
        }
    }

    /**
     * The private constructor leaves the class usable only through its static methods.
     */
    private AccessibilityHelper() {}
}
