package app.core;

/**
 * Where the app's pages and api live. The "comic.api" system property sets the server; by default
 * it is this machine.
 */
public final class ApiConfig {

    public static final String BASE_URL = System.getProperty("comic.api", "http://localhost:8080/");

    private ApiConfig() {
    }
}
