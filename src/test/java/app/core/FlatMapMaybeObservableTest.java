/*
 * Checks that FlatMapMaybeObservable with a prefetch of 2 keeps items 3 and 4, which arrive while
 * the first Maybe is still pending, and emits all four in source order once that Maybe succeeds.
 */
package app.core;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.internal.util.ErrorMode;
import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.MaybeSubject;
import io.reactivex.subjects.PublishSubject;

import org.junit.Test;

public class FlatMapMaybeObservableTest {
    @Test
    public void keepsItemsThatArriveBeyondThePrefetchWhileAnInnerIsPending() {
        PublishSubject<Integer> source = PublishSubject.create();
        MaybeSubject<Integer> first = MaybeSubject.create();
        TestObserver<Integer> test = new FlatMapMaybeObservable<Integer, Integer>(source,
                v -> v == 1 ? first : Maybe.just(v), ErrorMode.IMMEDIATE, 2).test();
        source.onNext(1);
        source.onNext(2);
        source.onNext(3);
        source.onNext(4);
        // The source completes before the first inner does, so the completion must wait for the
        // pending inner and the items held behind it.
        source.onComplete();
        first.onSuccess(1);
        test.assertResult(1, 2, 3, 4);
    }
}
