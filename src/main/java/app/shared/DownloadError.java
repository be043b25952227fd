/*
 * Wraps a request's failure as a download's, keeping its code, message and cause.
 */
package app.shared;

import app.core.RequestError;

/** Why a download failed. */
public class DownloadError extends RequestError {
    public DownloadError(RequestError error) {
        super(error.code, error.message);
        // The super call passes only code and message, so the cause is copied here.
        cause = error.cause;
    }
}
