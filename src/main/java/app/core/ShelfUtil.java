/*
 * Has no members; its private constructor stops any instance being made.
 */
package app.core;

public final class ShelfUtil {
    private ShelfUtil() {}
}
