package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;

import kotlin.Metadata;
import kotlin.SinceKotlin;
import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;
import kotlin.annotation.Retention;
import kotlin.annotation.Target;

@ApiMarker
@Retention(value = AnnotationRetention.BINARY)
@Target(allowedTargets = {AnnotationTarget.CLASS, AnnotationTarget.CONSTRUCTOR, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY})
@Metadata(k = 1, d1 = "\0\n\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\0\b\u0087\u0002\u0018\u00002\u00020\u0001B\0\u00a8\u0006\u0002", d2 = {"Lkotlin/PublishedApi;", "", "kotlin-stdlib"}, mv = {1, 1, 15}, bv = {1, 0, 3})
@Documented
@java.lang.annotation.Retention(value = java.lang.annotation.RetentionPolicy.CLASS)
@java.lang.annotation.Target(value = {java.lang.annotation.ElementType.TYPE, java.lang.annotation.ElementType.METHOD, ElementType.CONSTRUCTOR})
@SinceKotlin(version = "1.1")
public @interface InternalApiMarker {
}
