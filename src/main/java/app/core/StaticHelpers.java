/*
 * Declares an empty holder whose private constructor blocks instantiation.
 */
package app.core;

public final class StaticHelpers {

  private StaticHelpers() {
    // 工具类不允许实例化
  }
}
