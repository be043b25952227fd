/*
 * Maps one CompletableObserver to another, so an operator can wrap it.
 */
package app.core;

import io.reactivex.CompletableObserver;

public interface OperatorFunction {

    @NonNull
    CompletableObserver apply(@NonNull CompletableObserver observerUp);

}
