/*
 * Runs a step and passes only if it throws a RuntimeException whose stack, or any cause's stack,
 * holds a frame of the given class and method. Other RuntimeExceptions are rethrown, and a step
 * that returns normally fails.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

/** Asserts that a step stops on the hidden-strings limit (README, "Hidden strings") in the named method. */
public final class HiddenStringStop {

    private HiddenStringStop() {
    }

    public static void assertStopsIn(Runnable step, Class<?> owner, String method) {
        try {
            step.run();
        } catch (RuntimeException e) {
            // Walks the whole cause chain, so a wrapped failure still counts when the named method
            // appears deeper down.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (Arrays.stream(t.getStackTrace()).anyMatch(frame ->
                        frame.getClassName().equals(owner.getName()) && frame.getMethodName().equals(method))) {
                    return;
                }
            }
            throw e;
        }
        fail("the step got past " + owner.getSimpleName() + "." + method);
    }
}
