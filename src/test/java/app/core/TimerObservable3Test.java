package app.core;

import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.schedulers.TestScheduler;
import io.reactivex.subscribers.TestSubscriber;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

public class TimerObservable3Test {

    private final TestScheduler scheduler = new TestScheduler();

    @Test
    public void emitsZeroOnceTheDelayHasPassed() {
        TestSubscriber<Long> subscriber = new TimerObservable3(5, TimeUnit.SECONDS, scheduler).test();

        scheduler.advanceTimeBy(4, TimeUnit.SECONDS);
        subscriber.assertNoValues();
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS);
        subscriber.assertResult(0L);
    }

    @Test
    public void withoutARequestTheTickIsAnError() {
        TestSubscriber<Long> subscriber = new TimerObservable3(1, TimeUnit.SECONDS, scheduler).test(0);

        scheduler.advanceTimeBy(1, TimeUnit.SECONDS);
        subscriber.assertError(MissingBackpressureException.class);
    }

    @Test
    public void cancellingStopsTheTimer() {
        TestSubscriber<Long> subscriber = new TimerObservable3(1, TimeUnit.SECONDS, scheduler).test();

        subscriber.cancel();
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS);
        subscriber.assertEmpty();
    }
}
