/*
 * Declares a package-private marker annotation with no members, kept at run time so reflection can
 * see it.
 */
package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@KotlinMetadata(strings = {"Lkotlinx/coroutines/internal/SharedImmutable;", "", "kotlinx-coroutines-core"}, kind = 1, extraString = "", metadataVersion = {1,
        1, 13}, bytecodeVersion = {1, 0, 3})
@Retention(RetentionPolicy.RUNTIME)
@MetaAnnotation
@PlatformMarker
@interface SharedImmutable {
}
