/*
 * Receives one of two outcomes: a success result or a failure.
 */
package app.core;

public interface ResultCallback2<S, F>
{
    void onSuccess(S result);

    void onFailure(F error);
}
