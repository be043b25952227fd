/*
 * One source only subscribes and never signals, the other emits 7 and completes; getting 7 shows
 * that a non-Observable source read from the iterable does not hold up the race.
 */
package app.core;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposables;

import java.util.Arrays;

import org.junit.Test;

public class AmbObservableTest {
    @Test
    public void aSourceThatIsNoObservableCanTakePartFromAnIterable() {
        ObservableSource<Integer> never = observer -> observer.onSubscribe(Disposables.empty());
        new AmbObservable<Integer>(null, Arrays.asList(never, Observable.just(7))).test().assertResult(7);
    }
}
