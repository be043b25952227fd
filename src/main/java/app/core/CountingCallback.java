/*
 * Exposes a count and accepts a CharScanner to call back.
 */
package app.core;

public interface CountingCallback {
    int getCount();

    void setCallback(CharScanner callback);
}
