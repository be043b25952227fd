/*
 * Stateless singleton: the private constructor leaves INSTANCE, built at class load, as its only
 * instance. The Metadata annotation carries Kotlin-style class descriptors.
 */
package app.core;

@Metadata(data2={"Lkotlin/jvm/internal/StringCompanionObject;", "", "()V", "kotlin-stdlib"}, bytecodeVersion={1, 0, 3}, kind=1, metadataVersion={1, 1, 15}, extraString="")
public final class StringCompanion {
    public static final StringCompanion INSTANCE = new StringCompanion();

    private StringCompanion() {
    }
}
