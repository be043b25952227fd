/*
 * Callback for the outcome of a share: completed with a result, failed, or cancelled.
 */
package app.core;

public interface ShareCallback {

    void onComplete(Object result);

    void onError(ShareException ex);

    void onCancel();

}
