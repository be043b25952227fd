package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a field or parameter whose value may be null.
 */
@Retention(RetentionPolicy.CLASS)
@interface Nullness {
}
