/*
 * Declares a startable, copyable unit built from an HttpRequest; Factory creates instances.
 */
package app.core;

public interface Playable extends Cloneable {
    boolean isReady();
    HttpRequest getSource();
    Playable copy();
    void setListener(Listener listener);
    void start();
    boolean isRunning();
    ConnectionConfig getState();

    interface Factory{
        Playable create(HttpRequest request);
    }
}
