package app.core;

/**
 * Argument checks for the schema helpers.
 */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    public static void check(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("null argument");
        }
    }

    /** Throws when value compares to bound by op ('>' or '<'). */
    public static void check(int value, char op, int bound) {
        if (op == '>' ? value > bound : op == '<' && value < bound) {
            throw new IllegalArgumentException(value + " " + op + " " + bound);
        }
    }
}
