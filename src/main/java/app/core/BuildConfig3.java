/*
 * Holds fixed build constants: a release build with debugging off, no flavor, version code 1 and a
 * version name.
 */
package app.core;

public final class BuildConfig3 {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bilibili.lib.neuron";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "0.2.21";
}
