/*
 * Reads Android system properties by finding SystemProperties.get(String) through reflection once,
 * at class load. When the class or method cannot be found, every lookup returns "" or the caller's
 * default instead of failing.
 */
package app.core;

import java.lang.reflect.Method;

public class SystemPropertiesReader {
  private static final Method getPropertyMethod = findGetMethod(
      loadClassOrNull("android.os.SystemProperties"));

  /**
   * Tries Class.forName and then the system class loader, and returns null only if both fail.
   */
  private static Class<?> loadClassOrNull(final String name) {
    try {
      final Class<?> clazz = Class.forName(name);
      if (null == clazz) {
        throw new ClassNotFoundException();
      }
      return clazz;
    }
    catch (ClassNotFoundException notFound) {
      try {
        return ClassLoader.getSystemClassLoader().loadClass(name);
      }
      catch (ClassNotFoundException err) {
        return null;
      }
    }
  }

  private static Method findGetMethod(final Class<?> clazz) {
    if (null == clazz) {
      return null;
    }
    try {
      return clazz.getMethod("get", String.class);
    }
    catch (Exception err) {
      return null;
    }
  }

  /**
   * Null results and any invocation error become "", and other results are passed through
   * StringUtils.normalize.
   */
  public static String getProperty(final String key) {
    if (null == getPropertyMethod) {
      return "";
    }
    try {
      final Object ret = getPropertyMethod.invoke(null, key);
      if (null == ret) {
        return "";
      }
      return StringUtils.normalize(ret.toString());
    }
    catch (Exception exc) {
      return "";
    }
  }

  /**
   * The result is cast to String, so a non-String return or any invocation error gives the
   * default.
   */
  public static String getPropertyOrDefault(final String key, final String defaultValue) {
    if (null == getPropertyMethod) {
      return defaultValue;
    }
    try {
      return StringUtils.defaultIfEmpty(StringUtils.trim((String)getPropertyMethod.invoke(null, key)), defaultValue);
    }
    catch (Exception exc) {
      return defaultValue;
    }
  }
}
