/*
 * Declares five constants naming backpressure modes, with no behaviour attached to them.
 */
package app.core;

public enum BackpressureMode {

    MISSING,

    ERROR,

    BUFFER,

    DROP,

    LATEST
}
