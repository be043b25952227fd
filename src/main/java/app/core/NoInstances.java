/*
 * Final class whose only constructor is private, so it cannot be instantiated or subclassed.
 */
package app.core;

public final class NoInstances {

    /**
     * 私有构造函数
     */
    private NoInstances() {
    }
}
