/*
 * A service that receives intents carrying a single MessageRecord, a list of them and a
 * RedirectConfig, and hands each to TaskManager on a background handler. Every start cancels the
 * pending self-stop and schedules it again, so the service stops two minutes after the last
 * command, or 30 seconds after a start with no intent. Destroying the service stops TaskManager.
 * Failures while reading the extras are reported, with the trace id when one was read.
 */
package app.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.bilibili.lib.neuron.model.config.RedirectConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TaskService extends Service {

    private static final String LOG_TAG = StringDecoder.decode(new byte[]{});

    public static final String EXTRA_TRACE = StringDecoder.decode(new byte[]{});
    public static final String EXTRA_TASKS = StringDecoder.decode(new byte[]{});
    public static final String EXTRA_REDIRECT = StringDecoder.decode(new byte[]{});
    public static final String EXTRA_PAYLOAD = StringDecoder.decode(new byte[]{});

    /**
     * A single instance, so that removeCallbacks can cancel the pending stop.
     */
    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };

    /**
     * Read once per service instance, when it is constructed.
     */
    private final boolean debugEnabled = ConfigHolder.get().getConfig().debug;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Work and stop run on the same handler, so the stop posted after a task runs only after
        // that task has finished.
        Handler handler = BackgroundTasks.getHandler(1);
        // Cancelling first means every command restarts the idle timer instead of adding a second
        // stop.
        handler.removeCallbacks(stopRunnable);

        if (intent != null) {
            handler.post(buildTask(intent));
            // 120000 ms, so the service stays alive two minutes after the latest command.
            handler.postDelayed(stopRunnable, 120000L);
        } else {
            handler.postDelayed(stopRunnable, 30000L);
        }
        // Not sticky, so the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TaskManager.get(this).stop();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @NonNull
    private Runnable buildTask(Intent intent) {
        return new Runnable() {
            @Override
            public void run() {
                // Declared outside the try so the catch block can attach it to the report.
                String traceId = null;
                try {
                    traceId = intent.getStringExtra(StringDecoder.decode(new byte[]{}));
                    MessageRecord event = intent.getParcelableExtra(StringDecoder.decode(new byte[]{}));
                    List<MessageRecord> tasks = intent.getParcelableArrayListExtra(StringDecoder.decode(new byte[]{}));
                    // Nulls are dropped before the emptiness check below.
                    tasks = filterValid(tasks);
                    RedirectConfig redirect = intent.getParcelableExtra(StringDecoder.decode(new byte[]{}));

                    if (event != null) {
                        if(debugEnabled) {
                            AppLog2.debug(StringDecoder.decode(new byte[]{}),
                                    StringDecoder.decode(new byte[]{}));
                        }
                        TaskManager.get(TaskService.this).add(event);
                    }
                    // The event, the list and the redirect are handled independently, so any
                    // combination may be present.
                    if (tasks != null && !tasks.isEmpty()) {
                        if(debugEnabled) {
                            AppLog2.debug(StringDecoder.decode(new byte[]{}),
                                    StringDecoder.decode(new byte[]{}) + tasks.size()
                                    + StringDecoder.decode(new byte[]{}));
                        }
                        TaskManager.get(TaskService.this).add(tasks);
                    }
                    if (redirect != null) {
                        TaskManager.get(TaskService.this).addRedirect(redirect);
                    }
                } catch (Throwable e) {
                    Map<String, String> extraKeys = new HashMap<>();
                    if (traceId != null) {
                        extraKeys.put(StringDecoder.decode(new byte[]{}), traceId);
                    }
                    ConfigHolder.get().report(e, extraKeys);
                }
            }
        };
    }

    @Nullable
    private List<MessageRecord> filterValid(@Nullable List<MessageRecord> tasks) {
        // Null passes through; otherwise a new list is returned and each null entry is logged and
        // skipped.
        if (tasks == null)
            return null;

        List<MessageRecord> result = new ArrayList<>();
        for (MessageRecord log : tasks) {
            if (log != null)
                result.add(log);
            else
                AppLog2.verbose(StringDecoder.decode(new byte[]{}),
                        StringDecoder.decode(new byte[]{}));
        }
        return result;
    }
}
