package app.core;

/**
 * Where the app's pages, api and ads live. The "comic.api" and "comic.ad" system properties set the
 * servers; by default they are this machine.
 */
public final class ApiConfig {

    public static final String BASE_URL = System.getProperty("comic.api", "http://localhost:8080/");

    /** The api's root, as the purchase requests name it: the same server. */
    public static final String API_URL = BASE_URL;

    /** Where the login screens fetch the picture captcha. */
    public static final String captchaBaseUrl = BASE_URL + "captcha/";

    /** The ad server the ad SDK asks ("comic.ad" system property); this machine by default. */
    public static final String adServer = System.getProperty("comic.ad", "http://localhost:8080/");

    private ApiConfig() {
    }

    /** The NetEase account login page, which hands back an access token. */
    public static String getThirdLoginUrl() {
        return BASE_URL + "login/third";
    }

    public static String getUserAgreementUrl() {
        return BASE_URL + "agreement";
    }

    /** The about page of the settings screen. */
    public static String getAboutUrl() {
        return BASE_URL + "about";
    }

    public static String getPrivacyUrl() {
        return BASE_URL + "privacy";
    }

    /** The pages that shares link to; uid names the user who shared, from the place shared from. */
    public static String getBookShareUrl(String bookId, String uid) {
        return BASE_URL + "share/book/" + bookId + "?uid=" + uid;
    }

    public static String getBookShareUrlFrom(String bookId, String from, String uid) {
        return getBookShareUrl(bookId, uid) + "&from=" + from;
    }

    public static String getTopicShareUrl(String topicId, String uid) {
        return BASE_URL + "share/topic/" + topicId + "?uid=" + uid;
    }

    public static String getSubjectShareUrl(String subjectId, String uid) {
        return BASE_URL + "share/subject/" + subjectId + "?uid=" + uid;
    }

    public static String getCardShareUrl(String cardId) {
        return BASE_URL + "share/card/" + cardId;
    }

    public static String getPlayShareUrl(String playId) {
        return BASE_URL + "share/play/" + playId;
    }
}
