package io.reactivex.k;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background scheduler that the app's startup hands its work to, under the name it calls:
 * a() gives the scheduler, a(Runnable) runs the work on one of its background threads.
 */
public final class b_2 {

    private static final b_2 INSTANCE = new b_2();

    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "background");
        thread.setDaemon(true);
        return thread;
    });

    private b_2() {
    }

    public static b_2 a() {
        return INSTANCE;
    }

    public void a(Runnable runnable) {
        executor.execute(runnable);
    }
}
