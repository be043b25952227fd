package app.core;

/**
 * Hears the taps and swipes on a {@link ZoomImageView}.
 */
public interface ImageGestureListener {
    void onTap();

    void onLongPress();

    void onSwipe();
}
