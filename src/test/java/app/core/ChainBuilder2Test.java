/*
 * Runs a ChainBuilder2 chain of source, first mapper, second mapper and result mapper twice, and
 * records what its callback hears. Each run feeds 2 through the chain. The second mapper adds one
 * inside an Observable and the result mapper prefixes "v". A first mapper that throws must end in
 * onFailure.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChainBuilder2Test {

    /**
     * Holds, in order across both runs, each success string or the class of each failure error, so
     * one equality check covers both outcomes.
     */
    private final List<Object> heard = new ArrayList<>();

    private void run(Converter<Integer, Integer> first) throws InterruptedException {
        // The size before the run lets the wait below stop as soon as this run's callback has
        // arrived.
        int before = heard.size();
        new ChainBuilder2<Integer, Integer, Integer, String>()
                .setSource(Observable.just(2))
                .setFirstMapper(first)
                .setSecondMapper(x -> Observable.just(x + 1))
                .setResultMapper(x -> "v" + x)
                .buildChain(new ResultCallback2<String, RequestError>() {
                    public void onSuccess(String result) { heard.add(result); }
                    public void onFailure(RequestError error) { heard.add(error.getClass()); }
                });
        // Waits at most 100 rounds, each a 10 ms real sleep plus 10 ms of main-looper time. Work
        // on other threads and callbacks posted to the main looper can both get done.
        for (int i = 0; i < 100 && heard.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void theSourceRunsThroughTheThreeStepsAndAFailingStepEndsInTheFailure() throws InterruptedException {
        run(x -> x * 10);
        // Only the error's exact class is recorded, so a RequestError subclass or a different
        // message would not matter to the message but a subclass would fail the check.
        run(x -> { throw new IllegalStateException("bad answer"); });
        // Trace of the first run: 2 * 10 = 20, plus one is 21, prefixed gives "v21".
        assertEquals(List.of("v21", RequestError.class), heard);
    }
}
