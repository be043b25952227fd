package app.core;

/** The comic server's answer on the game SDK's login: the app user's id and session there. */
public class LoginResult {
    public String sdkUid;
    public String sdkToken;
}
