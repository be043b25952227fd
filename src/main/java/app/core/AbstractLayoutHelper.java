/*
 * Base for layout helpers that keeps a TaskRunner listener for subclasses, which define range
 * setting, reset and binding of Item2 items.
 */
package app.core;

public abstract class AbstractLayoutHelper {
    protected TaskRunner listener;

    public AbstractLayoutHelper(TaskRunner listener) {
        this.listener = listener;
    }

    public TaskRunner getListener() {
        return this.listener;
    }

    public abstract void setRange(int start, int end);

    public abstract void reset();

    public abstract void bind(Item2 item);

    public abstract void bind(Object data, Item2 item);
}
