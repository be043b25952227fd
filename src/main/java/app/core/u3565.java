package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a float or double that stays within the range from 뒯 to 썐.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface u3565 {
    double 뒯() default Double.NEGATIVE_INFINITY;

    double 썐() default Double.POSITIVE_INFINITY;
}
