/*
 * Reports an operation's error with message, progress values, or typed result.
 */
package app.core;

public interface Callback3<T> {
    void onError(Exception exc, String str);

    void onProgress(long j, long j2, boolean z);

    void onSuccess(T t);
}
