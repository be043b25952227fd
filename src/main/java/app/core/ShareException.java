package app.core;

/**
 * Why a share failed, handed to {@link ShareCallback#onError}.
 */
public class ShareException extends Exception {
}
