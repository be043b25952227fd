package app.core;

/**
 * The same log as {@link Logger2}, under the name its other callers use; {@link #put} is its write.
 */
public final class Logger5 extends Logger2 {

    private Logger5() {
    }

    public static void put(String key, String value) {
        write(key, value);
    }
}
