package app.core;

/**
 * Where the app's pages and api live. The "comic.api" system property sets the server; by default
 * it is this machine.
 */
public final class ApiConfig {

    public static final String BASE_URL = System.getProperty("comic.api", "http://localhost:8080/");

    /** Where the login screens fetch the picture captcha. */
    public static final String captchaBaseUrl = BASE_URL + "captcha/";

    private ApiConfig() {
    }

    /** The NetEase account login page, which hands back an access token. */
    public static String getThirdLoginUrl() {
        return BASE_URL + "login/third";
    }

    public static String getUserAgreementUrl() {
        return BASE_URL + "agreement";
    }

    public static String getPrivacyUrl() {
        return BASE_URL + "privacy";
    }
}
