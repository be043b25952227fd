/*
 * Marker annotation with no members, carrying Kotlin retention and target metadata. Its empty Java
 * target means it cannot be placed on any Java declaration, and CLASS retention keeps it in class
 * files but hides it from runtime reflection.
 */
package app.core;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@KotlinRetention(value = AnnotationRetention.BINARY)
@KotlinTarget(allowedTargets = AnnotationTarget.TYPE)
@Metadata(data2 = {"Lkotlin/internal/Exact;", "", "kotlin-stdlib"}, kind = 1, extraString = "", metadataVersion = {1,
        1, 15}, bytecodeVersion = {1, 0, 3})
@Retention(RetentionPolicy.CLASS)
@Target({})
public @interface Exact {
}
