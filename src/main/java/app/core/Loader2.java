/*
 * Contract for a source that supplies its results as an RxJava Observable.
 */
package app.core;

import io.reactivex.Observable;

public interface Loader2<T> {

    Observable<T> load();

}
