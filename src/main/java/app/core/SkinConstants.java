package app.core;

/**
 * Names of the skins the app ships.
 */
public final class SkinConstants {
    /** The built-in skin: the app's own resources. */
    public static final String DEFAULT_SKIN = "default";

    private SkinConstants() {
    }
}
