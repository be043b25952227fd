package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Describes the Kotlin declaration a class was compiled from, under the element names these classes
 * use.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ClassMetadata {
    int kind() default 1;

    int[] metadataVersion() default {};

    int[] bytecodeVersion() default {};

    String[] data() default {};

    String[] data1() default {};

    String[] strings() default {};

    String[] names() default {};

    String extra() default "";

    String extraString() default "";
}
