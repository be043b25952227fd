/*
 * The same check as for the Maybe variant, here for FlatMapSingle: with a prefetch of 2, items
 * beyond the prefetch that arrive while the first Single is pending are kept and emitted in order.
 */
package app.core;

import io.reactivex.Single;
import io.reactivex.internal.util.ErrorMode;
import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.SingleSubject;

import org.junit.Test;

public class FlatMapSingleTest {
    @Test
    public void keepsItemsThatArriveBeyondThePrefetchWhileAnInnerIsPending() {
        PublishSubject<Integer> source = PublishSubject.create();
        SingleSubject<Integer> first = SingleSubject.create();
        TestObserver<Integer> test = new FlatMapSingle<Integer, Integer>(source,
                v -> v == 1 ? first : Single.just(v), ErrorMode.IMMEDIATE, 2).test();
        source.onNext(1);
        source.onNext(2);
        source.onNext(3);
        source.onNext(4);
        // Completion comes before the first Single succeeds, so assertResult also proves that the
        // terminal event waits for it.
        source.onComplete();
        first.onSuccess(1);
        test.assertResult(1, 2, 3, 4);
    }
}
