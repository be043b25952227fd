/*
 * Declares the contract for lifecycle owners: add and remove observers and report a current State,
 * each marked for main-thread use. State constants run from DESTROYED up to RESUMED.
 */
package app.core;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

/**
 * Holds the current state of a component and lets observers subscribe to its changes.
 */
public abstract class Lifecycle {

    @MainThread
    public abstract void addObserver(@NonNull LifecycleObserver observer);

    @MainThread
    public abstract void removeObserver(@NonNull LifecycleObserver observer);

    @MainThread
    @NonNull
    public abstract State getState();

    public enum Event {

        ON_CREATE,

        ON_START,

        ON_RESUME,

        ON_PAUSE,

        ON_STOP,

        ON_DESTROY,

        ON_ANY
    }

    public enum State {

        DESTROYED,

        INITIALIZED,

        CREATED,

        STARTED,

        RESUMED;

        /**
         * Uses declaration order: RESUMED.isAtLeast(STARTED) is true because ordinal 4 >= 3.
         * Reordering the constants would change every comparison.
         */
        public boolean isAtLeast(@NonNull State state) {
            return compareTo(state) >= 0;
        }
    }
}
