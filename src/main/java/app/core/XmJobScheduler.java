/*
 * Schedules a single JobScheduler job, id 1, that runs XMJobService after a delay from
 * JobIntervals. start(true) cancels and schedules anew, timing the run for the next multiple of
 * the interval on the elapsed-time clock. start(false) reschedules only when a job is already
 * marked scheduled.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.SystemClock;

import com.xiaomi.push.service.XMJobService;

@TargetApi(21)
public class XmJobScheduler implements Jobs.Job {

    private boolean scheduled = false;
    JobScheduler jobScheduler;
    Context context;

    XmJobScheduler(Context context) {
        this.context = context;
        // "jobscheduler" is the value of Context.JOB_SCHEDULER_SERVICE.
        jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
    }

    @Override
    public void cancel() {
        scheduled = false;
        jobScheduler.cancel(1);
    }

    void scheduleJob(long pause) {
        ComponentName componentName = new ComponentName(context.getPackageName(), XMJobService.class.getName());
        JobInfo.Builder builder = new JobInfo.Builder(1, componentName);
        // Equal minimum latency and deadline make the job due at exactly that delay.
        builder.setMinimumLatency(pause);
        builder.setOverrideDeadline(pause);
        // 1 is JobInfo.NETWORK_TYPE_ANY, so any network connection satisfies it.
        builder.setRequiredNetworkType(1);
        // The job is not kept across a device reboot.
        builder.setPersisted(false);
        JobInfo job = builder.build();
        Logger4.info("schedule Job = " + job.getId() + "" + pause);
        jobScheduler.schedule(job);
    }

    @Override
    public void start(boolean cancelAndStart) {
        if (!cancelAndStart && !scheduled) {
            return;
        }

        long interval = JobIntervals.getInterval();
        if (cancelAndStart) {
            cancel();
            // Example: an interval of 300000 and elapsed time of 1000000 give a pause of 100000,
            // so the job is due in 200000 ms, at the next multiple of the interval.
            long pause = SystemClock.elapsedRealtime() % interval;
            interval -= pause;
        }
        scheduled = true;
        // With start(false) the full interval is used, and scheduling the same id replaces the
        // earlier job.
        scheduleJob(interval);
    }

    @Override
    public boolean isStarted() {
        return scheduled;
    }
}
