package app.core;

/** Reads the app's settings from the server again, as after a new sign-in. */
public final class ConfigRefresher {

    private ConfigRefresher() {
    }

    public static void refresh() {
        ScoreManager.getInstance().sendNoArgD();
    }
}
