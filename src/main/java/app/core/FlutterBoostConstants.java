/*
 * Holds fixed build constants: an application identifier, a release build type, a disabled debug
 * flag, two empty-string defaults and -1 as an invalid-value marker.
 */
package app.core;

public final class FlutterBoostConstants {

    public static final String APPLICATION_ID = "com.taobao.idlefish.flutterboost";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String EMPTY_NAME = "";
    public static final String EMPTY_TEXT = "";
    public static final int INVALID_VALUE = -1;
}
