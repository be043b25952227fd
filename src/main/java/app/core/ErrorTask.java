/*
 * Runnable that asks its owner for the request's error code and, unless the code is NONE_ERROR,
 * reports it through handleError with the request id and true; a JSONException from that call is
 * discarded.
 */
package app.core;

import org.json.JSONException;

class ErrorTask implements Runnable {
    final ResponseHandler2 owner;
    final ApiRequest3 request;

    ErrorTask(ResponseHandler2 owner, ApiRequest3 request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void run() {
        ApiRequest3.ErrorCode errorCode = owner.getErrorCode(request);
        if (errorCode != ApiRequest3.ErrorCode.NONE_ERROR) {
            try {
                owner.handleError(request.getId(), errorCode, true);
            } catch (JSONException ignored) {
            }
        }
    }
}
