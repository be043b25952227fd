package app.core;

public class TaskRunner {

    private static Scheduler2 scheduler = new Scheduler2(true, 20);

    public static void execute(Scheduler2.Task task) {
        scheduler.execute(task);
    }

    public static void executeDelayed(Scheduler2.Task task, long delay) {
        scheduler.executeDelayed(task, delay);
    }

    public static void execute(Runnable cmd) {
        scheduler.execute(new RunnableTask(cmd));
    }

    /** How many queued tasks run at once; the rest wait by priority. */
    private static final int MAX_RUNNING = 4;
    private static TaskRunner instance;
    private final java.util.concurrent.PriorityBlockingQueue<PriorityTask> pending = new java.util.concurrent.PriorityBlockingQueue<>();
    private final java.util.Set<PriorityTask> running = new java.util.HashSet<>();

    public static synchronized TaskRunner getInstance() {
        if (instance == null) {
            instance = new TaskRunner();
        }
        return instance;
    }

    /** Queues a task; it runs by priority and hands itself back through returnTask when done. */
    public void submit(@Nullable PriorityTask task) {
        if (task == null) {
            return;
        }
        task.setQueue(this);
        pending.offer(task);
        startNext();
    }

    public void schedule(PriorityTask task) {
        submit(task);
    }

    /** Runs a task that hands a result on (may be null: nothing to deliver). */
    public void accept(@Nullable BaseTask task) {
        if (task != null) {
            execute(task);
        }
    }

    public void returnTask(PriorityTask task) {
        synchronized (running) {
            running.remove(task);
        }
        startNext();
    }

    /** Posts an event on the event bus. */
    public void post(Object event) {
        EventBus.getInstance().post(event);
    }

    private void startNext() {
        synchronized (running) {
            while (running.size() < MAX_RUNNING) {
                PriorityTask next = pending.poll();
                if (next == null) {
                    return;
                }
                running.add(next);
                execute((Runnable) next);
            }
        }
    }
}
