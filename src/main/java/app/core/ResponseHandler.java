/*
 * Handler identified by a string key that processes an EventRequest using a channel and a
 * callback.
 */
package app.core;

public interface ResponseHandler {

    String getKey();

    void handle(EventRequest request, EventChannel channel, EventCallback callback);

}
