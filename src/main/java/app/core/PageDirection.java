/*
 * Two-value enum naming a page direction: back or front.
 */
package app.core;

public enum PageDirection {
    BACK,
    FRONT
}
