/* Stand-in for the Flutter boost container's page, which cannot be had here; the app names it in app.core. */
package app.core;

/** A Flutter page container: its state and the lifecycle steps a {@link LifecycleDispatcher} takes it through. */
public interface LifecycleItem {
    int getState();

    void onCreate();

    void onAppear();

    void onDisappear();

    void onDestroy();
}
