package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a member that is visible only for use inside the library.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Internal {
}
