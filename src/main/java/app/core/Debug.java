/*
 * Holds static trace and check entry points whose bodies are all empty, so every call does nothing
 * beyond evaluating its arguments at the call site.
 */
package app.core;

public class Debug {

    /**
     * The private constructor keeps this a static-only holder that cannot be instantiated from
     * outside.
     */
    private Debug(){}

    private static final boolean DEBUG = false;

    /**
     * The Object and String overloads accept null, since the empty bodies never dereference the
     * argument.
     */
    public static void trace(@Nullable Object string) {
    }

    public static void trace(@Nullable String string) {
    }

    public static void check(@Nullable Object string) {
    }

    public static void check(@Nullable String string) {
    }

    /**
     * Each primitive overload pairs two values of the same type with either a char or a String
     * separator; only the String separator is marked non-null.
     */
    public static void check(short value, char separator, short value1) {
    }

    public static void check(short value, @NonNull String separator, short value1) {
    }

    public static void check(byte value, char separator, byte value1) {
    }

    public static void check(byte value, @NonNull String separator, byte value1) {
    }

    public static void check(int value, char separator, int value1) {
    }

    public static void check(int value, @NonNull String separator, int value1) {
    }

    public static void check(long value, char separator, long value1) {
    }

    public static void check(long value, @NonNull String separator, long value1) {
    }

    public static void check(double value, char separator, double value1) {
    }

    public static void check(double value, @NonNull String separator, double value1) {
    }

    public static void check(float value, char separator, float value1) {
    }

    public static void check(float value, @NonNull String separator, float value1) {
    }
}
