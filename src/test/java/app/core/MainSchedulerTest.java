/*
 * Subscribes on ThreadPool.io(), observes on MainScheduler.get() and records the thread each value
 * arrives on, then checks that both values arrive on the main looper's thread.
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
public class MainSchedulerTest {
    @Test
    public void valuesObservedOnItArriveOnTheMainThread() throws InterruptedException {
        List<Thread> threads = new ArrayList<>();
        Observable.just(1, 2).subscribeOn(ThreadPool.io()).observeOn(MainScheduler.get())
                .subscribe(v -> threads.add(Thread.currentThread()));
        // Each round sleeps to give the io thread time and then advances the main looper by 10 ms,
        // at most 100 times, stopping once both values are in.
        for (int i = 0; i < 100 && threads.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        // Comparing whole lists checks both that exactly two values arrived and that each came on
        // the main thread.
        assertEquals(List.of(Looper.getMainLooper().getThread(), Looper.getMainLooper().getThread()), threads);
    }
}
