package app.core;

/**
 * Told when a video opens and when it closes.
 */
public interface VideoControlListener {
    void onOpen();

    void onClose();
}
