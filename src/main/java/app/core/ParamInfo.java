/*
 * A documented, runtime-retained annotation for method parameters that carries a required string
 * value and an optional flag defaulting to false.
 */
package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface ParamInfo {
    String value();

    boolean optional() default false;
}
