/*
 * Compile-time build settings: a release build with debug off, version 1 named "1.0", a default
 * open action and a package name.
 */
package app.core;

public final class AppConfig2 {
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String DEFAULT_OPEN_ACTION = "openDefault";
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String BUILD_TYPE = "release";
}
