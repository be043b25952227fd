/*
 * Declares an empty marker interface with no methods, carrying only a class metadata annotation.
 */
package app.core;

@ClassMetadata(
   metadataVersion = {1, 1, 13},
   bytecodeVersion = {1, 0, 3},
   kind = 1,
   data1 = {"Lkotlinx/coroutines/internal/NonRecoverableThrowable;", "", "kotlinx-coroutines-core"},
   extraString = ""
)
public interface NonRecoverableMarker {
}
