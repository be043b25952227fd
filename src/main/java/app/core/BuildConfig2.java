/*
 * Compile-time constants for a release build with debugging off, version code 1, and a preferences
 * file name.
 */
package app.core;

public final class BuildConfig2 {
    public static final String flavor = "";
    public static final boolean debug = false;
    public static final String buildType = "release";
    public static final String prefName = "com.bilibili.xpref";
    public static final int versionCode = 1;
    public static final String versionName = "0.2.2";


}
