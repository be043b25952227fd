package app.core;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kotlin's IgnoredOnParcel marker for properties, kept only in source.
 */
@KotlinRetention(value = AnnotationRetention.SOURCE)
@KotlinTarget(value = AnnotationTarget.PROPERTY)
@Metadata(d1 = {"Lkotlinx/android/parcel/IgnoredOnParcel;", "", "kotlin-android-extensions-runtime"}, k = 1, d2 = "\0\n\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\0\b\u0087\u0002\u0018\u00002\u00020\u0001B\0\u00a8\u0006\u0002", mv = {1, 1, 15}, bv = {1, 0, 3})
@Retention(RetentionPolicy.SOURCE)
@Target({})
public @interface KotlinMetadata {
}
