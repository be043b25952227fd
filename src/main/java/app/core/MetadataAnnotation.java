/*
 * Marker annotation with no members and source retention, so it is discarded at compile time. In
 * Java it applies to types, methods and constructors; its Kotlin meta-annotations also list
 * property getters and setters.
 */
package app.core;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ApiMarker
@KotlinRetention(value = AnnotationRetention.SOURCE)
@KotlinTarget(value = {AnnotationTarget.FUNCTION, AnnotationTarget.CONSTRUCTOR, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.CLASS})
@Metadata(d2 = {"Lkotlin/jvm/Strictfp;", "", "kotlin-stdlib"}, k = 1, d1 = "", mv = {1,
        1, 15}, bv = {1, 0, 3})
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface MetadataAnnotation {
}
