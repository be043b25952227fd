/*
 * Declares two mode callbacks and the int constants 1, 2 and 3, which are implicitly public static
 * final.
 */
package app.core;

public interface ShelfModeListener {
    int MODE_ONE = 1;
    int MODE_TWO = 2;
    int MODE_THREE = 3;

    void onModeChanged();
    void onModeSelected(int mode);
}
