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
}
