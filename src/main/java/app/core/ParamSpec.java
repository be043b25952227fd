/*
 * Annotation giving a name, a required flag and include and exclude lists; CLASS retention keeps
 * it in class files but not for runtime reflection.
 */
package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.ANNOTATION_TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD,
        ElementType.PARAMETER})
public @interface ParamSpec {
    String value() default "";

    boolean required() default false;

    String[] include() default {};

    String[] exclude() default {};

    // Grouped and Named each wrap a ParamSpec as meta, which defaults to one with every default
    // value.
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    public @interface Grouped {
        ParamSpec meta() default @ParamSpec;
    }

    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    public @interface Named {
        ParamSpec meta() default @ParamSpec;
    }
}
