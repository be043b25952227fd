package a.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an annotation that an api needs an explicit opt-in by; 뒯 is how strongly a use without it
 * is reported.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.ANNOTATION_TYPE)
public @interface ua1d3 {

    ub4af 뒯() default ub4af.ERROR;

    enum ub4af {
        WARNING,
        ERROR
    }
}
