package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Describes the Kotlin file a class of statistics event names was compiled from.
 */
@Retention(RetentionPolicy.CLASS)
public @interface EventCatalog {
    String[] names() default {};

    int[] coreVersion() default {};

    int[] byteCodeVersion() default {};

    int kind() default 1;

    String dictionary() default "";
}
