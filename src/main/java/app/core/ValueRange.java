package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The closed range a floating-point value is expected to lie in.
 */
@Retention(RetentionPolicy.CLASS)
@interface ValueRange {
    double from() default Double.NEGATIVE_INFINITY;

    double to() default Double.POSITIVE_INFINITY;
}
