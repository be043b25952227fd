package app.core;

/**
 * Told when the user taps the tip of a list's error footer.
 */
public interface ErrorListener {
    void onErrorTipClick();
}
