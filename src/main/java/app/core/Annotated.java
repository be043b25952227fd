package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method whose result the code builds differently by platform version.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
@interface Annotated {
}
