package app.core;

/** What a push platform tells the push manager about its registration and its switch. */
public interface PushStateListener {

    void onRegistered();

    void onNotRegistered();

    void onEnabled();

    void onDisabled();
}
