package app.core;

/**
 * Base type of the events that handlers perform and reporters write.
 */
public class Event {
}
