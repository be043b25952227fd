/*
 * Receives pause, start and stop notifications from a component's lifecycle.
 */
package app.core;

public interface LifecycleCallbacks {

    void onPause();

    void onStart();

    void onStop();

}
