package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a member that is kept under its name.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Preserved {
}
