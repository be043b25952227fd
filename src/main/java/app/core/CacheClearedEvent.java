package app.core;

/** Posted on the event bus when the app's disk cache was cleared. */
public class CacheClearedEvent {
}
