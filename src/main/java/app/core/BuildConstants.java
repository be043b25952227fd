/*
 * Compile-time build settings: a library name, a -1 sentinel, two empty strings, debugging
 * switched off and the release build type.
 */
package app.core;

/**
 * Contains build constants.
 */

public final class BuildConstants {

    public static final String WEBP_LIBRARY = "me.everything.webp";

    public static final int NO_VALUE = -1;

    public static final String EMPTY_VALUE = "";

    public static final String EMPTY_STRING = "";

    public static final boolean DEBUG_ENABLED = false;

    public static final String BUILD_TYPE = "release";

}
