/*
 * Declares two hooks: a no-argument reset, and perform for a given Event.
 */
package app.core;

public interface ShareActionHandler {

    void reset();

    void perform(Event event);
}
