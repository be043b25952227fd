/*
 * Callback receiving an event code from a sender, with a string or integer payload.
 */
package app.core;

public interface EventListener {
    void onEvent(Object sender, int event, String data);

    void onEvent(Object sender, int event, int data);
}
