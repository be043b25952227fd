package app.core;

/**
 * How soon a download runs: HIGH starts at once, LOW waits its turn behind the other downloads that
 * aren't HIGH.
 */
public enum Priority {
    HIGH,
    LOW
}
