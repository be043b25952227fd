package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds a resource id.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface ResId {
}
