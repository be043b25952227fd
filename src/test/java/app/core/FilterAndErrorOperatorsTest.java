package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.CompletableSubject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class FilterAndErrorOperatorsTest {

    @Test
    public void filterDropsRejectedValuesAndCompletesWithTheSource() {
        new FilterObservable<>(Observable.just(1, 2, 3, 4), v -> v % 2 == 0).test()
                .assertValues(2, 4)
                .assertComplete();
    }

    @Test
    public void filterThatThrowsSignalsTheError() {
        IllegalStateException boom = new IllegalStateException("boom");
        new FilterObservable<Integer>(Observable.just(1), v -> {
            throw boom;
        }).test().assertError(boom);
    }

    @Test
    public void errorHandlerSeesTheErrorAndItsOwnFailureJoinsIt() {
        List<Throwable> seen = new ArrayList<>();
        IllegalStateException error = new IllegalStateException("source");
        new ErrorHandlingObservable<>(Observable.<Integer>error(error), seen::add).test().assertError(error);
        assertEquals(1, seen.size());

        TestObserver<Integer> failing = new ErrorHandlingObservable<>(Observable.<Integer>error(error), e -> {
            throw new IllegalArgumentException("handler");
        }).test();
        assertTrue(failing.errors().get(0) instanceof CompositeException);
    }

    @Test
    public void errorPredicateTurnsAcceptedErrorsIntoCompletion() {
        CompletableSubject source = CompletableSubject.create();
        TestObserver<Void> accepted = new ErrorPredicateSubscriber(source, e -> e instanceof IllegalStateException).test();
        source.onError(new IllegalStateException());
        accepted.assertComplete();

        CompletableSubject other = CompletableSubject.create();
        TestObserver<Void> refused = new ErrorPredicateSubscriber(other, e -> e instanceof IllegalStateException).test();
        other.onError(new IllegalArgumentException());
        refused.assertError(IllegalArgumentException.class);
    }

    @Test
    public void countReportsHowManyItemsTheSourceHad() {
        new FlowableCount<>(Flowable.range(5, 7)).test().assertResult(7L);
    }

    @Test
    public void intRangeEmitsEachValueOnce() {
        new IntRangeObservable(3, 4).test().assertResult(3, 4, 5, 6);
    }
}
