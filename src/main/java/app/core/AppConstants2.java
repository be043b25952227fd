/*
 * Shared constants: an API version string and a five-minute timeout in milliseconds.
 */
package app.core;

/**
 * 常量
 */
public class AppConstants2 {
    public static final String API_VERSION = "1";
    public static final int TIMEOUT_MS = 300000;

}
