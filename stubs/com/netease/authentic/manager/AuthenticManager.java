/* Stand-in for the maker's free-card authentication SDK (com.netease.authentic), whose server cannot be reached here: every card is refused. */
package com.netease.authentic.manager;

import com.netease.authentic.callback.AuthenticCallback;

public final class AuthenticManager {
    private static final AuthenticManager INSTANCE = new AuthenticManager();

    public static AuthenticManager getInstance() {
        return INSTANCE;
    }

    /** The card's token cannot be checked with the server, so it is refused. */
    public void authenticate(String token, String uid, AuthenticCallback callback) {
        callback.onFailure("-1", "authentication service unavailable");
    }
}
