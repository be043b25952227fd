package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * To be called on the main thread only.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface MainThreadOnly {
}
