/*
 * Single callback with no arguments or result, run through execute.
 */
package app.core;

public interface Action {
    void execute();
}
