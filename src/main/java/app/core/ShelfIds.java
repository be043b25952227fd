/*
 * Marks other annotation types with an enabled flag and an id list. It is kept only in source, so
 * reflection cannot see it at run time.
 */
package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.ANNOTATION_TYPE)
public @interface ShelfIds {
    boolean enabled() default false;
    long[] ids() default {};
}
