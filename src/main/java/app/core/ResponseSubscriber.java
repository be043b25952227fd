/*
 * Adapts a success and failure callback. Successes go to handleResult. Failures are logged, and
 * some error codes force a logout and a toast.
 */
package app.core;

import com.netease.cartoonreader.R;

public abstract class ResponseSubscriber<S> implements ResultCallback2<S, RequestError> {

    @Override
    final public void onSuccess(S result) {
        handleResult(result);
    }

    @Override
    public void onFailure(@NonNull RequestError rh) {
        logResponse(rh);
        switch (rh.code) {
            case 1:
            case 2:
            case 10:
            case 12:
            case 13:
            case 14:
                Logger5.debug(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}) + rh.code);
                // These codes log the user out and show a toast with no message text.
                showMessage(null);
                return;
            // Codes not listed stop after the log line.
            default:
                return;
            case 11:
                // The resource text is the default message, and it is replaced by the error's own
                // message when that is non-empty.
                String msg = ActivityTracker.getCurrentActivity().getResources().getString(R.string.login_account_is_forbidden);
                if (rh != null && rh.message != null && !rh.message.toString().isEmpty()) {
                    Logger5.debug(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}) + rh.message.toString());
                    msg = rh.message.toString();
                }
                showMessage(msg);
                return;
        }
    }

    public void logResponse(@NonNull RequestError rh) {
        Logger5.debug(ByteStringDecoder.decode(new byte[]{}), rh.toString());
    }

    public abstract void handleResult(S result);

    private void showMessage(String msg) {
        // Nothing happens once the user is logged out, so repeated failures log out and toast only
        // once until the user logs in again.
        if (!UserManager.isLoggedOut()) {
            UserManager.logout(ActivityTracker.getCurrentActivity());
            ToastManager.getInstance().show(msg);
        }
    }
}
