/*
 * Declares a marker annotation that may be placed only on other annotation types and is kept in
 * class files but not at runtime.
 */
package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@kotlin.annotation.Retention(kotlin.annotation.AnnotationRetention.BINARY)
@kotlin.annotation.Target(allowedTargets = kotlin.annotation.AnnotationTarget.ANNOTATION_CLASS)
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.ANNOTATION_TYPE)
@a.a.ua1d3(뒯 = a.a.ua1d3.ub4af.ERROR)
@kotlin.SinceKotlin(version = "1.3")
public @interface ExperimentalMarker {
}
