package app.core;

/**
 * A screen that a presenter drives.
 */
public interface BaseView {

    /** Closes the screen. */
    void close();
}
