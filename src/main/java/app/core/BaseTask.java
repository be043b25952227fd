package app.core;

import java.util.Collections;
import java.util.List;

/**
 * Hands an answer that came back for one or more Item2 tasks on to them: type 0 is a result
 * (onResult), any other type an error (onStatus), with the status as code.
 */
public class BaseTask implements Runnable {
    private final List<Item2> items;
    private final Object data;
    private final int type;
    private final int status;

    public BaseTask(Item2 item, Object data, int type, int status) {
        this(Collections.singletonList(item), data, type, status);
    }

    public BaseTask(List<Item2> items, Object data, int type, int status) {
        this.items = items;
        this.data = data;
        this.type = type;
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    /** Whether a task is left that waits for the answer. */
    public boolean isActive() {
        for (Item2 item : items) {
            if (!item.isFinished()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void run() {
        if (!isActive()) {
            return;
        }
        if (type == 0) {
            deliver(data);
        } else {
            deliver(type, status);
        }
    }

    protected void deliver(Object result) {
        for (Item2 item : items) {
            if (!item.isFinished()) {
                item.onResult(status, result);
            }
        }
    }

    protected void deliver(int type, int code) {
        for (Item2 item : items) {
            if (item.isFinished()) {
                continue;
            }
            if (type == 0) {
                item.onResult(code, data);
            } else {
                item.onStatus(code, data);
            }
        }
    }
}
