package app.core;

import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subscribers.TestSubscriber;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

public class TakeOperatorTest {

    @Test
    public void takesTheFirstItemsThenCompletesAndCancelsUpstream() {
        PublishProcessor<Integer> source = PublishProcessor.create();
        TestSubscriber<Integer> subscriber = new TakeOperator<>(source, 2).test();

        source.onNext(1);
        source.onNext(2);
        source.onNext(3);

        subscriber.assertResult(1, 2);
        assertFalse(source.hasSubscribers());
    }

    @Test
    public void aLimitOfZeroCompletesAtOnce() {
        new TakeOperator<>(Flowable.range(1, 5), 0).test().assertResult();
    }

    @Test
    public void requestsPassUpstreamAsAsked() {
        TestSubscriber<Integer> subscriber = new TakeOperator<>(Flowable.range(1, 10), 5).test(2);
        subscriber.assertValues(1, 2).assertNotComplete();

        subscriber.request(3);
        subscriber.assertResult(1, 2, 3, 4, 5);
    }
}
