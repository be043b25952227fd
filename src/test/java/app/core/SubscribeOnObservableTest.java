package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.TestScheduler;
import io.reactivex.subjects.CompletableSubject;

import org.junit.Test;

public class SubscribeOnObservableTest {

    @Test
    public void disposingReleasesTheSourceOnTheScheduler() {
        CompletableSubject source = CompletableSubject.create();
        TestScheduler scheduler = new TestScheduler();
        TestObserver<Void> observer = new SubscribeOnObservable(source, scheduler).test();
        assertTrue(source.hasObservers());

        observer.dispose();
        assertTrue(source.hasObservers());

        scheduler.triggerActions();
        assertFalse(source.hasObservers());
        source.onComplete();
        observer.assertNotComplete();
    }

    @Test
    public void completionPassesThrough() {
        CompletableSubject source = CompletableSubject.create();
        TestObserver<Void> observer = new SubscribeOnObservable(source, new TestScheduler()).test();

        source.onComplete();

        observer.assertComplete();
    }
}
