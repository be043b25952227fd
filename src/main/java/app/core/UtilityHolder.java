/*
 * Empty final class; its private constructor prevents any instance from being created.
 */
package app.core;

public final class UtilityHolder {
    private UtilityHolder() {}
}
