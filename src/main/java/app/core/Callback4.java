/*
 * Declares a callback with two no-argument methods, onOpen and onClose.
 */
package app.core;

public interface Callback4 {
    void onOpen();
    void onClose();
}
