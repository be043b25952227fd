/*
 * Passes game download events to registered listeners on the main thread, through one shared
 * instance. Each postX method captures its arguments in an Event and posts it to a Handler on the
 * main looper. When the event runs, it walks the listener list as it is at that moment. Events are
 * delivered in the order they were posted, whatever thread posted them.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands game download events to the registered listeners on the main thread.
 */
public class DownloadEventBus {

    private static final DownloadEventBus INSTANCE = new DownloadEventBus();

    /**
     * A copy-on-write list lets any thread register or unregister while a delivery on the main
     * thread iterates over a snapshot.
     */
    private final List<DownloadListener2> listeners = new CopyOnWriteArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static DownloadEventBus getInstance() {
        return INSTANCE;
    }

    public void register(DownloadListener2 listener) {
        // A null listener is ignored. A listener equal to one already in the list is not added
        // again.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(DownloadListener2 listener) {
        listeners.remove(listener);
    }

    void postStart(final DownloadTask2 task) {
        post(new Event() {
            @Override
            public void send(int id, DownloadListener2 l) {
                l.onStart(id, task);
            }
        });
    }

    /**
     * total and current are captured when the event is posted, so each listener sees the values
     * from that moment, even if the event is delivered later.
     */
    void postProgress(final DownloadTask2 task, final long total, final long current) {
        post(new Event() {
            @Override
            public void send(int id, DownloadListener2 l) {
                l.onProgress(id, task, total, current);
            }
        });
    }

    void postComplete(final DownloadTask2 task) {
        post(new Event() {
            @Override
            public void send(int id, DownloadListener2 l) {
                l.onComplete(id, task);
            }
        });
    }

    void postCancel(final DownloadTask2 task) {
        post(new Event() {
            @Override
            public void send(int id, DownloadListener2 l) {
                l.onCancel(id, task);
            }
        });
    }

    void postError(final DownloadTask2 task, final int errorCode) {
        post(new Event() {
            @Override
            public void send(int id, DownloadListener2 l) {
                l.onError(id, task, errorCode);
            }
        });
    }

    private interface Event {
        void send(int id, DownloadListener2 listener);
    }

    /**
     * The listener list is read when the Runnable runs, not when it is posted. A listener that
     * registers in between still receives the event.
     */
    private void post(final Event event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The id is the listener's position in the list at delivery time, for example 0, 1
                // and 2 for three listeners. It shifts when an earlier listener is removed.
                int id = 0;
                for (DownloadListener2 l : listeners) {
                    event.send(id++, l);
                }
            }
        });
    }
}
