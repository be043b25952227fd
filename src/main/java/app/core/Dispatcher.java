/*
 * Contract for dispatching key-value items with a callback, managing request-handler listeners,
 * starting, submitting events and reading a result.
 */
package app.core;

public interface Dispatcher {
    void dispatch(KeyValueItem kv, Callback2 items);

    void addListener(RequestHandler listener);

    void removeListener(RequestHandler listener);

    void start();

    abstract void submit(Object event);

    Object getResult();

}
