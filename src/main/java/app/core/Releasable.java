/*
 * Adds an explicit release call to RxJava's Disposable contract.
 */
package app.core;

import io.reactivex.disposables.Disposable;

public interface Releasable extends Disposable {
    void release();
}
