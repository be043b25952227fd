/*
 * Static helpers for one push channel. Registration and intent handling pass straight to
 * PushParams2, and re-registration looks up the channel's Startable in PushServiceManager and
 * starts it. A process-wide initialized flag gates registerIfDue, which also records when
 * re-registration last ran.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class CosPushHelper {
    private static volatile boolean initialized;
    private static long lastRegisterTime;

    public static void register(Context context, String accessToken) {
        PushParams2.registerChannel(context, PushChannel.ASSEMBLE_PUSH_COS, accessToken);
    }

    public static void unsetPushAlias(Context context, String alias) {
    }

    public static void setPushAlias(Context context, String alias) {
    }

    public static void processIntent(Intent intent) {
        PushParams2.handleIntent(intent);
    }

    public static synchronized void setInitialized(boolean initialized1) {
        initialized = initialized1;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * True only when PushParams2 reports the channel as supported for this context.
     */
    public static boolean isAvailable(Context context) {
        boolean isCosPush = false;
        if(PushParams2.isSupported(context)) {
            isCosPush = true;
        }
        return isCosPush;
    }

    public static void reregister(Context context) {
        Startable cosPushService = PushServiceManager.getInstance(context).getStartable(PushChannel.ASSEMBLE_PUSH_COS);
        // If no Startable exists for the channel, nothing is started or logged.
        if (cosPushService != null) {
            Logger4.info("ASSEMBLE_PUSH :  register cos when network change!");
            cosPushService.start();
        }
    }

    // Re-registers at most once every five minutes.
    public static void registerIfDue(Context context) {
        long now = SystemClock.elapsedRealtime();

        if (isInitialized()) {
            // A stored time of zero means no registration yet. Otherwise, e.g. a last time of
            // 1,000,000 ms allows the next run once elapsedRealtime reaches 1,300,000.
            if (lastRegisterTime <= 0 || (lastRegisterTime + 5 * 60 * 1000) <= now) {
                lastRegisterTime = now;
                reregister(context);
            }
        }
    }
}
