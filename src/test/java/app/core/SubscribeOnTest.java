package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.TestScheduler;
import io.reactivex.subjects.PublishSubject;

import org.junit.Test;

public class SubscribeOnTest {

    @Test
    public void subscribesToTheSourceOnTheScheduler() {
        PublishSubject<Integer> source = PublishSubject.create();
        TestScheduler scheduler = new TestScheduler();
        TestObserver<Integer> observer = new SubscribeOn<>(source, scheduler).test();
        assertFalse(source.hasObservers());

        scheduler.triggerActions();
        source.onNext(1);
        source.onComplete();

        observer.assertResult(1);
    }

    @Test
    public void disposingBeforeTheSchedulerRunsNeverSubscribes() {
        PublishSubject<Integer> source = PublishSubject.create();
        TestScheduler scheduler = new TestScheduler();
        TestObserver<Integer> observer = new SubscribeOn<>(source, scheduler).test();

        observer.dispose();
        scheduler.triggerActions();

        assertFalse(source.hasObservers());
        assertTrue(observer.isDisposed());
    }
}
