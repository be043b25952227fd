package app.core;

import androidx.annotation.RestrictTo;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import java.util.concurrent.Executor;

/**
 * A singleton hub to be used as Executor. It delegates all the work to a delegate {@link TaskExecutor}.
 * <p>
 * By default, this hub uses {@link DefaultTaskExecutor}. You can set your TaskExecutor by calling
 * {@link #setDelegate(TaskExecutor)}.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class TaskExecutorHub extends TaskExecutor {

    /**
     * Must be volatile for the lock-free first check in getInstance.
     */
    private static volatile TaskExecutorHub instance;

    @NotNull
    private static final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            // Looks up the hub on every call, so a changed delegate also applies to executors
            // already handed out.
            TaskExecutorHub.getInstance().postToMainThread(runnable);
        }
    };

    @NotNull
    private static final Executor diskIoExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            // Same per-call lookup as the main thread executor, so disk work follows the current
            // delegate.
            TaskExecutorHub.getInstance().executeOnDiskIO(runnable);
        }
    };

    @NotNull
    private TaskExecutor defaultExecutor;

    @NotNull
    private TaskExecutor delegate;

    /**
     * Singleton. No instances, please!
     */
    private TaskExecutorHub() {
        defaultExecutor = new DefaultTaskExecutor();
        delegate = defaultExecutor;
    }

    /**
     * Returns an instance of this hub.
     *
     * @return The singleton TaskExecutorHub.
     */
    @NotNull
    public static TaskExecutorHub getInstance() {
        // Fast path with no locking once created. The second check under the lock stops two
        // threads from each making an instance.
        if (instance != null) {
            return instance;
        }
        synchronized (TaskExecutorHub.class) {
            if (instance == null) {
                instance = new TaskExecutorHub();
            }
        }
        return instance;
    }

    /**
     * Set a delegate to handle the executor calls. If you set a delegate, the previous one will be
     * discarded. If you want to revert to the default delegate, pass {@code null} to this method.
     *
     * @param taskExecutor a new delegate TaskExecutor or null to use the default.
     */
    public void setDelegate(@Nullable2 TaskExecutor taskExecutor) {
        // Passing null restores the default made in the constructor, and no other executor is
        // created.
        delegate = (taskExecutor == null) ? defaultExecutor : taskExecutor;
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        delegate.executeOnDiskIO(runnable);
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        delegate.postToMainThread(runnable);
    }

    /**
     * Returns a {@link Executor} that will run tasks on main thread.
     *
     * @return An executor that will run instructions on main-thread.
     */
    @NotNull
    public static Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    /**
     * Returns a {@link Executor} that will run tasks on a disk io thread.
     *
     * @return An executor that will run instructions on a disk io thread.
     */
    @NotNull
    public static Executor getDiskIoExecutor() {
        return diskIoExecutor;
    }

    @Override
    public boolean isMainThread() {
        // Delegated too, so a replacement delegate decides what counts as the main thread.
        return delegate.isMainThread();
    }
}
