/*
 * Checked exception carrying only a message, without cause or code.
 */
package app.core;

public final class SdkException extends Exception {

    public SdkException(String msg) {
        super(msg);
    }

}
