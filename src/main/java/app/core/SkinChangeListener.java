/*
 * Declares a single callback that takes no arguments and returns nothing.
 */
package app.core;

public interface SkinChangeListener {

    void onSkinChanged();
}
