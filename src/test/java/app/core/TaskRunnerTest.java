/*
 * Checks the scheduling of TaskRunner.getInstance with tasks that record their name in ran and
 * then block on a latch. busy0 holds on first, while busy1 to busy3, low and high hold on others.
 * This lets the test open one slot at a time and read which task started next.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The download tasks' queue: four run at once, the rest wait and start by priority as a slot frees. */
public class TaskRunnerTest {
    /**
     * Tasks append from worker threads, hence the synchronized list.
     */
    private final List<String> ran = Collections.synchronizedList(new ArrayList<>());

    private PriorityTask task(String name, int priority, CountDownLatch hold, CountDownLatch done) {
        PriorityTask task = new PriorityTask(0) {
            @Override
            public void execute() {
                ran.add(name);
                try {
                    hold.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                done.countDown();
            }
        };
        task.setPriority(priority);
        return task;
    }

    @Test
    public void aFreedSlotGoesToTheHighestPriorityThatWaits() throws Exception {
        TaskRunner runner = TaskRunner.getInstance();
        CountDownLatch first = new CountDownLatch(1);
        CountDownLatch others = new CountDownLatch(1);
        CountDownLatch firstDone = new CountDownLatch(1);
        CountDownLatch allDone = new CountDownLatch(5);
        runner.submit(task("busy0", 1, first, firstDone));
        for (int i = 1; i < 4; i++) {
            runner.submit(task("busy" + i, 1, others, allDone));
        }
        runner.submit(task("low", 1, others, allDone));
        // -1 is 255 once masked, and outranks 1
        runner.submit(task("high", -1, others, allDone));
        // After the pause, only four tasks may have started, so low and high are both still
        // waiting.
        Thread.sleep(100);
        assertEquals(4, ran.size());

        first.countDown();
        assertTrue(firstDone.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 100 && ran.size() < 5; i++) {
            Thread.sleep(10);
        }
        // An extra wait, so that a sixth task started too early would show up before the size
        // check.
        Thread.sleep(50);
        // Freeing busy0's slot must start high, even though low was submitted first.
        assertEquals("high", ran.get(4));
        assertEquals(5, ran.size());

        others.countDown();
        // allDone reaches zero only after low, the fifth task counting down on it, has also
        // finished, so low ran last.
        assertTrue(allDone.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 100 && ran.size() < 6; i++) {
            Thread.sleep(10);
        }
        assertEquals("low", ran.get(5));
    }
}
