/*
 * Combines a Reactive Streams subscriber of T with an RxJava observable source of R.
 */
package app.core;

import io.reactivex.ObservableSource;
import org.reactivestreams.Subscriber;

public interface ResourceTranscoder2<T, R> extends Subscriber<T>, ObservableSource<R> {

}
