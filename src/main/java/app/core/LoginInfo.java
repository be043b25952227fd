package app.core;

/**
 * A third-party account's sign-in as it comes back from WeChat: the user id and the access token.
 */
public class LoginInfo {
    private final String userId;
    private final String token;

    public LoginInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "LoginInfo{userId=" + userId + "}";
    }
}
