/*
 * Documented marker annotation with Kotlin retention and file-target metadata. SOURCE retention
 * means the compiler discards it, and its empty Java target means Java declarations cannot carry
 * it.
 */
package app.core;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;
import kotlin.annotation.MustBeDocumented;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@MustBeDocumented
@KotlinRetention(value = AnnotationRetention.SOURCE)
@KotlinTarget(allowedTargets = AnnotationTarget.FILE)
@Metadata(data2 = {"Lkotlin/jvm/JvmMultifileClass;", "", "kotlin-stdlib"}, kind = 1, extraString = "", metadataVersion = {1,
        1, 15}, bytecodeVersion = {1, 0, 3})
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({})
public @interface MultifileClass {
}
