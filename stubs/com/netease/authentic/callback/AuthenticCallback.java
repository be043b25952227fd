/* Stand-in for the maker's free-card authentication SDK (com.netease.authentic), whose server cannot be reached here: every card is refused. */
package com.netease.authentic.callback;

public interface AuthenticCallback {
    void onSuccess();

    void onFailure(String code, String message);
}
