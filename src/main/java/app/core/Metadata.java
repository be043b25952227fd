package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Describes the Kotlin declaration a class was compiled from.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Metadata {
    int k() default 1;

    int[] mv() default {};

    int[] bv() default {};

    String[] d1() default {};

    String[] d2() default {};

    String xs() default "";

    int xi() default 0;
}
