package app.core;

import static org.junit.Assert.assertFalse;

import io.reactivex.CompletableSource;
import io.reactivex.ObservableSource;
import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.CompletableSubject;
import io.reactivex.subjects.PublishSubject;

import org.junit.Test;

import java.util.Arrays;

public class ReactiveOperatorsTest {

    @Test
    public void ambObservableFollowsTheFirstSourceToSignal() {
        PublishSubject<Integer> slow = PublishSubject.create();
        PublishSubject<Integer> fast = PublishSubject.create();
        TestObserver<Integer> observer = new AmbObservable<Integer>(new ObservableSource[]{slow, fast}, null).test();

        fast.onNext(2);
        slow.onNext(1);
        fast.onComplete();

        observer.assertValues(2).assertComplete();
        assertFalse(slow.hasObservers());
    }

    @Test
    public void ambObservableOfNoSourcesCompletes() {
        new AmbObservable<Integer>(null, Arrays.<ObservableSource<Integer>>asList()).test().assertNoValues().assertComplete();
    }

    @Test
    public void ambObservableWithNullSourceFails() {
        new AmbObservable<Integer>(null, Arrays.<ObservableSource<Integer>>asList(PublishSubject.<Integer>create(), null))
                .test().assertError(NullPointerException.class);
    }

    @Test
    public void completableAmbEndsWithTheFirstSourceAndDropsTheRest() {
        CompletableSubject first = CompletableSubject.create();
        CompletableSubject second = CompletableSubject.create();
        TestObserver<Void> observer = new AmbCompletable(new CompletableSource[]{first, second}).test();

        second.onError(new IllegalStateException("second"));
        first.onComplete();

        observer.assertError(IllegalStateException.class);
        assertFalse(first.hasObservers());
    }

    @Test
    public void concatSourceFromIterableEndsWithTheFirstTerminal() {
        CompletableSubject first = CompletableSubject.create();
        CompletableSubject second = CompletableSubject.create();
        TestObserver<Void> observer = new ConcatSource(null, Arrays.<CompletableSource>asList(first, second)).test();

        first.onComplete();

        observer.assertComplete();
        assertFalse(second.hasObservers());
    }
}
