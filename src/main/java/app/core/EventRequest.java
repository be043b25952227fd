package app.core;

/** An event a {@link ResponseHandler} handles. */
public class EventRequest {
}
