package app.core;

import android.content.Context;
import android.util.SparseArray;

/**
 * The application's context, for code that has none at hand, and the base of the request service
 * (ScoreManager): it starts the requests it is given and hands back their serials, under which
 * the results come on the event bus, and cancels a request by its serial.
 */
public class AppContext {

    private final SparseArray<BaseRequest> running = new SparseArray<>();

    @Nullable
    private final MessageRouter router;

    protected AppContext() {
        this.router = null;
    }

    /** A request service that also runs the Item2 tasks it is given through the router. */
    protected AppContext(MessageRouter router) {
        this.router = router;
    }

    public static Context getContext() {
        return ActivityTracker.getApplication();
    }

    public static Context get() {
        return getContext();
    }

    public static Context getAppContext() {
        return getContext();
    }

    /** Starts a request and returns its serial; -1 for anything that is not a request. */
    protected int sendObject(Object object) {
        if (object instanceof Item2 && router != null) {
            Item2 item = (Item2) object;
            item.attach(router);
            router.getListener().schedule(item);
            return item.getSerial();
        }
        if (!(object instanceof BaseRequest)) {
            return -1;
        }
        BaseRequest request = (BaseRequest) object;
        synchronized (running) {
            for (int i = running.size() - 1; i >= 0; i--) {
                if (running.valueAt(i).isFinished()) {
                    running.removeAt(i);
                }
            }
            running.put(request.getSerial(), request);
        }
        request.run();
        return request.getSerial();
    }

    /** Cancels the request with the given serial: its result or error is no longer posted. */
    public void cancelRequest(int serial) {
        BaseRequest request;
        synchronized (running) {
            request = running.get(serial);
            running.remove(serial);
        }
        if (request != null) {
            request.cancel();
        }
    }
}
