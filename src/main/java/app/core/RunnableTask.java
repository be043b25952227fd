package app.core;

/**
 * A plain Runnable as a scheduler task.
 */
public class RunnableTask implements Scheduler2.Task {
    private final Runnable command;

    public RunnableTask(Runnable command) {
        this.command = command;
    }

    @Override
    public void run() {
        command.run();
    }
}
