/*
 * Static accessors that each return the same constant text, for default and fallback use.
 */
package app.core;

public class DefaultStrings extends EmptyBase {

    public static String getDefaultText() {
        return "";
    }

    public static String getFallbackText() {
        return "";
    }

}
