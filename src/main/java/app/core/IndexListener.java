/*
 * Callback receiving the total, a status, the handled count and an entity at an operation's start
 * and end.
 */
package app.core;

public interface IndexListener {

    void onBegin(int total, int status, int handledCount, Object entity);

    void onEnd(int total, int status, int handledCount, Object entity);

}
