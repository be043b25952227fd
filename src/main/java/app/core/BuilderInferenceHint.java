/*
 * Annotation kept in class files but not at runtime, allowed on Java methods and parameters, and
 * on Kotlin value parameters, functions and properties. It is marked experimental and carries
 * Kotlin metadata.
 */
package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@kotlin.annotation.Retention(value = kotlin.annotation.AnnotationRetention.BINARY)
@kotlin.annotation.Target(allowedTargets = {kotlin.annotation.AnnotationTarget.VALUE_PARAMETER, kotlin.annotation.AnnotationTarget.FUNCTION, kotlin.annotation.AnnotationTarget.PROPERTY})
@ClassMetadata(strings = {"Lkotlin/BuilderInference;", "", "kotlin-stdlib"}, kind = 1, extra = "", metadataVersion = {1, 1, 15}, bytecodeVersion = {1, 0, 3})
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER})
@ExperimentalMarker
@kotlin.SinceKotlin(version = "1.3")
public @interface BuilderInferenceHint {}
