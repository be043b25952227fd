package app.core;

import java.io.IOException;
import java.util.List;

/**
 * A task that sends HttpRequest3s through a router (MessageRouter) and gets their answers back:
 * handle(request, answer, type, status) reads an answer on the download thread, handle(result,
 * type, status) makes the task that hands it on, which calls onResult (type 0, a result) or
 * onStatus (type 1, an error or cancel with its code).
 */
public abstract class Item2 extends PriorityTask {
    @Nullable
    AbstractLayoutHelper router;

    protected Item2(int taskType) {
        super(taskType);
    }

    public void attach(AbstractLayoutHelper router) {
        this.router = router;
    }

    public int getRequestId() {
        return getSerial();
    }

    /** Sends a request; its answer comes back to this task. */
    protected void sendRequest(HttpRequest3 request) {
        if (router != null) {
            router.bind(request, this);
        }
    }

    /** Stops the task and cancels the request it has sent. */
    public void cancel() {
        finish();
        if (router != null) {
            router.bind(this);
        }
    }

    /** Reads an answer on the download thread; null lets the engine store the body in the cache. */
    @Nullable
    public Object handle(HttpRequest3 request, Object answer, int type, int status) throws IOException {
        return null;
    }

    public BaseTask handle(Object result, int type, int status) {
        return new BaseTask(this, result, type, status);
    }

    public BaseTask handle(List<Item2> items, Object result, int type, int status) {
        return new BaseTask(items, result, type, status);
    }

    protected abstract void onStatus(int code, Object value);

    protected abstract void onResult(int code, Object result);

    protected void postResult(int what, Object data) {
        sendSuccess(what, data);
    }
}
