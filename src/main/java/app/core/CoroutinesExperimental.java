package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks experimental API of the kotlinx.coroutines library.
 */
@ApiMarker
@KotlinRetention(value = AnnotationRetention.BINARY)
@KotlinMetadata(d2 = {"Lkotlinx/coroutines/ExperimentalCoroutinesApi;", "", "kotlinx-coroutines-core"}, k = 1, xs = "", mv = {1, 1, 13}, bv = {1, 0, 3})
@Documented
@Retention(RetentionPolicy.CLASS)
@DeprecatedAnnotation(level = DeprecatedAnnotation.DeprecationLevel.WARNING)
public @interface CoroutinesExperimental {
}
