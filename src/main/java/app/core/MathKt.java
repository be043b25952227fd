/*
 * Holds the constants E and PI as double values in a class whose private constructor blocks
 * instantiation; the two static methods take no arguments.
 */
package app.core;

import kotlin.SinceKotlin;

@KotlinMetadata(xi = 1, k = 4, d1 = {"kotlin/math/MathKt__MathHKt", "kotlin/math/MathKt__MathJVMKt"}, mv = {1, 1, 15}, bv = {1,
        0, 3})
public final class MathKt extends MathKtBase {
    public static final double E = 2.718281828459045;
    public static final double PI = 3.141592653589793;

    private MathKt() {
    }

    @SinceKotlin(version = "1.2")
    public static void legacyFloorOne() {
    }

    @SinceKotlin(version = "1.2")
    public static void legacyFloorTwo() {
    }
}
