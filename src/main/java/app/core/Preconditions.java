/*
 * Each check throws at once when its value is null and otherwise returns or does nothing.
 * checkParameterIsNotNull, checkParameterNotNull and checkExpressionValueIsNotNull only forward,
 * so their failures carry the same messages as the methods they call.
 */
package app.core;

import android.text.TextUtils;

/**
 * Null and equality checks the compiled code runs on parameters, expression values and late-set properties.
 */
public final class Preconditions {
    private Preconditions() {
    }

    /**
     * Returns the value unchanged so a call can wrap an expression inline; a null throws a
     * NullPointerException with no message.
     */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkParameterIsNotNull(Object value, String name) {
        checkNotNullParameter(value, name);
    }

    public static void checkParameterNotNull(Object value, String name) {
        checkNotNullParameter(value, name);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void checkExpressionValueIsNotNull(Object value, String expression) {
        checkNotNullExpressionValue(value, expression);
    }

    /**
     * TextUtils.isEmpty treats null and zero-length alike, so both throw IllegalArgumentException,
     * not NullPointerException.
     */
    public static String checkNotEmpty(String value, String message) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }

    public static void throwNpe() {
        throw new NullPointerException();
    }

    /**
     * It takes no value to test and throws on every call, as throwNpe does.
     */
    public static void throwIfNull() {
        throw new NullPointerException();
    }

    /**
     * Throws on every call; for a property named adapter the message reads "lateinit property
     * adapter has not been initialized".
     */
    public static void throwUninitializedPropertyAccessException(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }

    /**
     * Two nulls are equal and a null never equals a non-null; otherwise first's equals decides.
     */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
