/*
 * Deprecated, non-instantiable holder of a single buffer size constant of 512.
 */
package app.core;

/**
 * 常量的配置类
 */
@Deprecated
final public class Limits {

    @Deprecated
    public static final int BUFFER_SIZE = 512;

    private Limits() {
    }

}
