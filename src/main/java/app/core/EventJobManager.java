/*
 * Single process-wide manager for tracking uploads. It loads a TrackingConfig on first use, runs
 * upload and flush tasks one at a time on a single-thread executor, and schedules periodic event
 * and perf jobs through TaskScheduler. init supplies the codec and the event tracker and hands
 * them the shared pending-event and event-job maps, so it must run before the uploads and flushes
 * that use them. updateConfig swaps in a rebuilt config and then cancels or reschedules the jobs
 * whose settings changed. Job scheduling and instance creation share the class lock.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventJobManager {
    private static volatile EventJobManager sInstance;
    Context context;
    Codec perfTimer;
    private TrackingConfig config;
    EventTracker eventSender;
    /**
     * One worker thread, so uploads and flushes run in the order they are submitted and never at
     * the same time.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Handed to the event tracker in init; this class itself only creates the map.
     */
    private HashMap<String, HashMap<String, Event>> eventJobs = new HashMap<String, HashMap<String, Event>>();
    /**
     * Handed to the codec through loadTable in init.
     */
    private HashMap<String, ArrayList<Event>> pendingEvents = new HashMap<String, ArrayList<Event>>();

    private EventJobManager(Context context) {
        this.context = context;
    }


    private void scheduleEventJob() {
        // A negative job id means no event job is scheduled.
        int jobId = JobIdProvider.getEventJobId(this.context);
        int interval = (int) getConfig().getEventInterval();
        if (jobId >= 0) {
            synchronized (EventJobManager.class) {
                // If scheduling reports failure, job 100886 is cancelled and scheduling is tried
                // once more; the result of that second try is ignored.
                boolean scheduleResult = TaskScheduler.getInstance(this.context).scheduleJob(new EventJob(this.context), interval, jobId);
                if (!scheduleResult) {
                    TaskScheduler.getInstance(this.context).cancel(100886);
                    TaskScheduler.getInstance(this.context).scheduleJob(new EventJob(this.context), interval, jobId);
                }
            }
        }
    }


    private void schedulePerfJob() {
        int jobId = JobIdProvider.getPerfJobId(this.context);
        int interval = (int) getConfig().getPerfInterval();
        if (jobId >= 0) {
            synchronized (EventJobManager.class) {
                // Same retry pattern as scheduleEventJob, cancelling job 100887 after a failed
                // first try.
                boolean scheduleResult = TaskScheduler.getInstance(this.context).scheduleJob(new PerfJob(this.context), interval, jobId);
                if (!scheduleResult) {
                    TaskScheduler.getInstance(this.context).cancel(100887);
                    TaskScheduler.getInstance(this.context).scheduleJob(new PerfJob(this.context), interval, jobId);
                }
            }
        }
    }

    public static EventJobManager getInstance(Context context) {
        // Double-checked locking on a volatile field. Only the first caller's context is kept, and
        // contexts passed in later calls are ignored.
        if (sInstance == null) {
            synchronized (EventJobManager.class) {
                if (sInstance == null) {
                    sInstance = new EventJobManager(context);
                }
            }
        }
        return sInstance;
    }


    private void postRunnable(Runnable runnable, int delayMillis) {
        TaskScheduler.getInstance(this.context).post(runnable, delayMillis);
    }

    public synchronized TrackingConfig getConfig() {
        // Loaded from the context only on first use; init and updateConfig replace it later.
        if (this.config == null) {
            this.config = TrackingConfig.load(this.context);
        }

        return this.config;
    }

    public void uploadEvent(ErrorEvent event) {
        if (getConfig().isEventEnabled()) {
            // The upload is queued on the executor, and a retry task is then posted to the
            // scheduler with a delay of 30, whatever the upload's outcome.
            this.executor.execute(new UploadTask2(this.context, event, this.perfTimer));
            postRunnable(new EventRetryTask(this), 30);
        }

    }

    public void uploadPerf(MessageEvent event) {
        if (getConfig().isPerfEnabled()) {
            this.executor.execute(new UploadTask2(this.context, event, this.eventSender));
            postRunnable(new PerfRetryTask(this), 30);
        }

    }

    public void init(TrackingConfig config, Codec timer, EventTracker eventSender) {
        this.config = config;
        this.perfTimer = timer;
        this.eventSender = eventSender;
        this.perfTimer.loadTable(this.pendingEvents);
        this.eventSender.setEventJobs(this.eventJobs);
    }

    public void updateConfig(boolean enableEvent, boolean enablePerf, long eventInterval, long perfInterval) {
        // Does nothing before a config exists, and nothing when all four values equal the current
        // ones.
        if (this.config != null) {
            if (enableEvent != this.config.isEventEnabled()
                    || enablePerf != this.config.isPerfEnabled()
                    || eventInterval != this.config.getEventInterval()
                    || perfInterval != this.config.getPerfInterval()) {
                // The old intervals are captured before the rebuild so they can be compared with
                // the intervals of the new config as built.
                long rawEventInterval = this.config.getEventInterval();
                long rawPerfInterval = this.config.getPerfInterval();
                this.config = TrackingConfig.builder().
                        withBaseJobId(JobIdProvider.getBaseJobId(this.context)).
                        withSession(this.config.getSession()).
                        eventEnabled(enableEvent).
                        eventInterval(eventInterval).
                        perfEnabled(enablePerf).
                        perfInterval(perfInterval).
                        build(this.context);
                // Example: with events on, an event interval changed from 60 to 120 gives 60 !=
                // 120, so the event job is rescheduled; turning events off cancels job 100886
                // instead.
                if (!this.config.isEventEnabled()) {
                    TaskScheduler.getInstance(this.context).cancel(100886);
                } else if (rawEventInterval != this.config.getEventInterval()) {

                    Logger4.info(this.context.getPackageName() + "reset event job " + this.config.getEventInterval());
                    scheduleEventJob();
                }

                if (!this.config.isPerfEnabled()) {
                    TaskScheduler.getInstance(this.context).cancel(100887);
                } else if (rawPerfInterval != this.config.getPerfInterval()) {
                    Logger4.info(this.context.getPackageName() + "reset perf job " + this.config.getPerfInterval());
                    schedulePerfJob();
                }

            }
        }
    }

    public void flushEvents() {
        if (getConfig().isPerfEnabled()) {
            // Queued on the same executor as uploads, so it starts only after the uploads queued
            // before it.
            FlushTask task = new FlushTask();
            task.setEventSender(this.eventSender);
            task.setContext(this.context);
            this.executor.execute(task);
        }
    }

    public void scheduleJobs() {
        getInstance(this.context).scheduleEventJob();
        getInstance(this.context).schedulePerfJob();
    }

    public void flushPerf() {
        if (getConfig().isEventEnabled()) {
            FlushTask task = new FlushTask();
            task.setContext(this.context);
            task.setPerfTimer(this.perfTimer);
            this.executor.execute(task);
        }
    }
}
