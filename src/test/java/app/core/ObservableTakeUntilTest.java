/*
 * Feeds ObservableTakeUntil from two subjects. Source items pass until the other subject emits;
 * then the result completes, later source items are dropped and both subjects are left without
 * observers.
 */
package app.core;

import static org.junit.Assert.assertFalse;

import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.PublishSubject;

import org.junit.Test;

public class ObservableTakeUntilTest {
    @Test
    public void passesEveryItemUntilTheOtherSignals() {
        PublishSubject<Integer> source = PublishSubject.create();
        PublishSubject<Object> other = PublishSubject.create();
        TestObserver<Integer> test = new ObservableTakeUntil<Integer, Object>(source, other).test();
        source.onNext(1);
        source.onNext(2);
        other.onNext("stop");
        source.onNext(3);
        test.assertResult(1, 2);
        assertFalse(source.hasObservers());
        assertFalse(other.hasObservers());
    }
}
