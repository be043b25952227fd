package app.core;

/** A log writer that hands each message on to the next writer, if there is one. */
public abstract class BaseTracker implements Tracker2 {
    protected Tracker2 next;
}
