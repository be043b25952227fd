/*
 * Holds fixed build metadata, namely tag, type, package, version name and code, with debug off,
 * plus three string keys, the third joining the first two names.
 */
package app.core;

public final class SdkConstants {
    public static final String BUILD_TAG = "3e2f48e-clean";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String HAS_SEC = "hasSec";
    public static final String HAS_UTDID = "hasUtdid";
    public static final String HAS_UTDID_HAS_SEC = "hasUtdidHasSec";
    public static final String PACKAGE_NAME = "com.alipay.sdk";
    public static final String SDK_TAG = "h.a.3.5.9";
    public static final String SDK_VERSION = "15.5.9";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
