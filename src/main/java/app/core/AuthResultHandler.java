/*
 * Handles an auth callback by passing the held AuthActivity and the request to a static
 * AuthActivity method.
 */
package app.core;

import com.alipay.sdk.auth.AuthActivity;

public class AuthResultHandler implements AuthCallback {

    final AuthActivity activity;

    public AuthResultHandler(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleResult(ApiRequest3 request) {
        AuthActivity.뒯(activity, request);
    }
}
