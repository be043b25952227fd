/*
 * Build constants: a version name, a false debug flag, the release build type, a package name, and
 * sentinel values for a missing number and missing text.
 */
package app.core;

public final class BuildInfo {
    public static final String VERSION = "1.3.9";

    public static final boolean DEBUG = false;

    public static final int NO_VALUE = -1;

    public static final String EMPTY_TEXT = "";

    public static final String PACKAGE_NAME = "com.bilibili.lib.droid.utils";

    public static final String BUILD_TYPE = "release";
}
