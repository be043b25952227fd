package app.core;

/** A unit of work whose listener hears it start, progress and end. */
public interface Task {

    /** Told how a task goes. */
    interface TaskListener {
        void onStart(Task task);

        void onSuccess(Task task);

        void onCancel(Task task);

        void onFailure(Task task);

        void onProgress(Task task);
    }
}
