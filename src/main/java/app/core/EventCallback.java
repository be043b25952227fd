package app.core;

/** Gets the answer to an {@link EventRequest}. */
public interface EventCallback {
}
