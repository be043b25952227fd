/*
 * Holds app-wide fixed settings: debugging off, a release build type, and -1 as the sentinel for
 * an invalid id.
 */
package app.core;

public final class AppConstants {

    public static final boolean DEBUG_ENABLED = false;

    public static final String API_BASE_URL = "";

    public static final String APP_KEY = "";

    public static final String NETWORK_PACKAGE = "com.netease.network";

    public static final String BUILD_TYPE = "release";

    public static final int INVALID_ID = -1;
}
