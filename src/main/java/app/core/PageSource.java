/*
 * Combines Source with Disposable, so a page source can also be disposed.
 */
package app.core;

import io.reactivex.disposables.Disposable;

public interface PageSource<T> extends Disposable, Source<T> {
}
