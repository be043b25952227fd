/*
 * Callback that receives the index of a selected entry.
 */
package app.core;

public interface IndexCallback {
    void onSelect(int index);
}
