package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Describes the Kotlin declaration a class was compiled from (under the short names and the long ones).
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

    String 뚛() default "";

    int kind() default 1;

    int[] metadataVersion() default {};

    int[] bytecodeVersion() default {};

    String[] strings() default {};

    String[] data2() default {};

    String extraString() default "";

    int flags() default 0;

    String[] 㺈() default {};
}
