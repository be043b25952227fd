/*
 * One-thread scheduled executor shared through a holder class, created on first getInstance call;
 * rejected tasks are dropped without an exception.
 */
package app.core;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

final class SingleThreadScheduler extends ScheduledThreadPoolExecutor {

    static SingleThreadScheduler getInstance() {
        return Holder.instance;
    }

    private SingleThreadScheduler() {
        super(1, new ThreadPoolExecutor.DiscardPolicy());
    }

    static final class Holder {
        private static final SingleThreadScheduler instance = new SingleThreadScheduler();

        private Holder() {
        }
    }
}
