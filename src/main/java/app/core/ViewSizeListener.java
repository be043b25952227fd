/*
 * Lets callers read a height, toggle enabled state, and set a position.
 */
package app.core;

public interface ViewSizeListener {
    int getHeight();

    void setEnabled(boolean enabled);

    void setPosition(int position);
}
