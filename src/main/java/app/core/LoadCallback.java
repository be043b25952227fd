/*
 * Nested callbacks: a task id with a ChapterCallback, which then gets a chapter id and a
 * Scheduler.Worker.
 */
package app.core;

import io.reactivex.Scheduler;

public interface LoadCallback {
    void onResult(int taskId, @NonNull ChapterCallback checkCallback);

    interface ChapterCallback {
        void onResult(int chapterId, @NonNull Scheduler.Worker onLoaded);
    }
}
