/*
 * Process-wide mutable settings: a channel string and a debug flag.
 */
package app.core;

public class GlobalConfig {
    public static String channel = "";

    public static boolean debugEnabled = false;
}
