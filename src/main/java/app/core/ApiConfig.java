package app.core;

/**
 * Where the app's pages, api and ads live. The "comic.api" and "comic.ad" system properties set the
 * servers; by default they are this machine.
 */
public final class ApiConfig {

    public static final String BASE_URL = System.getProperty("comic.api", "http://localhost:8080/");

    /** The ad server the ad SDK asks ("comic.ad" system property); this machine by default. */
    public static final String adServer = System.getProperty("comic.ad", "http://localhost:8080/");

    private ApiConfig() {
    }
}
