/*
 * Delivers intents to a push service, either through startService or through a bound service's
 * Messenger. One process-wide instance holds the application context, the connection state and a
 * queue of messages made while a bind is under way. PushServiceConnection receives this instance
 * when binding. sendOrQueue is synchronized, so the queue and the binding flags change together. A
 * reply Messenger handled on the main looper is created along with the instance.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class PushServiceClient {
    private Context appContext;
    private boolean useMiuiService = false;
    private Messenger replyMessenger;
    private static PushServiceClient instance;
    private static String tagName;
    Messenger serviceMessenger;
    List<Message> pendingMessages = new ArrayList<>();
    /**
     * This is set when a bind is requested and cleared when a send fails. While it is true,
     * messages are queued instead of sent.
     */
    boolean bound = false;

    private PushServiceClient(Context appContext) {
        this.appContext = appContext.getApplicationContext();
        replyMessenger = new Messenger(new ReplyHandler(this, Looper.getMainLooper()));
        if (shouldUseMiui()) {
            Logger4.info("use miui push service");
            useMiuiService = true;
        }
    }

    public static PushServiceClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushServiceClient(context);
        }
        return instance;
    }

    private boolean shouldUseMiui() {
        // MIUI push is used only when it is not disabled and the looked-up package reports
        // versionCode 104 or above. A failed lookup counts as no.
        if (MiuiConfig.DISABLED) return false;
        PackageManager packageManager = appContext.getPackageManager();
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = packageManager.getPackageInfo("", PackageManager.GET_SERVICES);
        } catch (Exception e) {
            return false;
        }
        if (pkgInfo == null) return false;
        return pkgInfo.versionCode >= 104;
    }

    private synchronized void sendOrQueue(Intent intent) {
        if (bound) {
            Message msg = createMessage(intent);
            // The queue is capped at 50, and the oldest message is dropped to make room. A burst
            // of 60 sends keeps only the last 50.
            if (pendingMessages.size() >= 50) {
                pendingMessages.remove(0);
            }
            pendingMessages.add(msg);
        } else if (serviceMessenger == null) {
            // On the first send with no connection, a bind is requested, any stale queue is
            // discarded and this message is queued.
            appContext.bindService(intent, new PushServiceConnection(this), Context.BIND_AUTO_CREATE);
            bound = true;
            pendingMessages.clear();
            Message msg = createMessage(intent);
            pendingMessages.add(msg);
        } else {
            Message msg = createMessage(intent);
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                serviceMessenger = null;
                bound = false;
            }
        }
    }

    private Message createMessage(Intent intent) {
        Message msg = Message.obtain();
        msg.what = 17;
        msg.obj = intent;
        return msg;
    }

    public boolean send(Intent intent) {
        try {
            // Restricted devices and Android versions before 8.0 use startService directly; newer
            // ones go through the bound service.
            if (DeviceState.isRestricted() || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                appContext.startService(intent);
            } else {
                sendOrQueue(intent);
            }
        } catch (Exception e) {
            Logger4.error(e);
            return false;
        }
        return true;
    }
}
