/*
 * Empty class with only a public no-argument constructor and a Metadata annotation; it holds no
 * state.
 */
package app.core;

@Metadata(
   flags = 1,
   d1 = {"E", "", "E$annotations", "()V", "PI", "PI$annotations", "kotlin-stdlib"},
   d2 = "kotlin/math/MathKt",
   kind = 5,
   xs = "",
   metadataVersion = {1, 1, 15},
   bytecodeVersion = {1, 0, 3}
)
class MathKt2 {
    public MathKt2() {
    }
}
