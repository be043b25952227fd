/*
 * Three named timing values: IMMEDIATE, BOUNDARY and END.
 */
package app.core;

public enum LoadTiming {
    IMMEDIATE,
    BOUNDARY,
    END
}
