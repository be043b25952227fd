/*
 * Throws NullPointerException when notNull gets null; otherwise returns quietly.
 */
package com.netease.check;

/**
 * Argument checks.
 */
public final class Checks {
    private Checks() {
    }

    public static void notNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
