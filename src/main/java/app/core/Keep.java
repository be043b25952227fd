package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class or member that must keep its name.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Keep {
}
