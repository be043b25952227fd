package app.shared;

/** The thread a download's answer comes on. */
public enum ThreadMode {
    BACKGROUND
}
