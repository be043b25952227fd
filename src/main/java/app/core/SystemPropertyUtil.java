/*
 * Clears a system property, swallowing any Throwable, and returns an empty string either way.
 */
package app.core;

public final class SystemPropertyUtil {
	public static String clearProperty(String name) {
		try {
			System.clearProperty(name);
		} catch (final Throwable ignore) {
		}
		return "";
	}
}
