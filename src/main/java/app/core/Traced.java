package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a callback whose calls a tracing build records.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Traced {
}
