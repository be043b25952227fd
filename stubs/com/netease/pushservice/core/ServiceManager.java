/* Stand-in for the maker's Hangzhou push service (com.netease.pushservice), which cannot be reached here: every request it takes fails, as when the service is down. */
package com.netease.pushservice.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventHandler;
import com.netease.pushservice.event.EventType;

import java.util.Map;

public final class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    private Context context;
    private String host;
    private int port;

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void init(String host, int port, Context context) {
        this.host = host;
        this.port = port;
        init(context);
    }

    public void setDebugModel(boolean debug) {
    }

    public void setLoggerLevel(int level) {
    }

    /** The app's settings for the service, from its manifest meta-data; null when unset. */
    public String getProperty(String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public String getDomain() {
        return getProperty("NETEASE_DOMAIN");
    }

    public void addEventHandler(Context context, EventType type, EventHandler handler) {
    }

    public void removeEventHandler(Context context) {
    }

    public void startService(Context context) {
    }

    public void unboundService(Context context) {
    }

    public void register(Context context, String domain, String key, String version, Map<String, String> extras,
            EventHandler handler) {
        fail(handler);
    }

    public void bindAccount(Context context, String account, String domain, String key, String version,
            String signature, String nonce, String expireTime, boolean replace, Map<String, String> extras,
            EventHandler handler) {
        fail(handler);
    }

    public void cancelBind(Context context, String domain, String account, EventHandler handler) {
        fail(handler);
    }

    public void reportInfo(Context context, String domain, Map<String, String> info, EventHandler handler) {
        fail(handler);
    }

    public void ackMessage(Context context, String domain, String message) {
    }

    private static void fail(EventHandler handler) {
        if (handler != null) {
            handler.processEvent(new Event(false, null));
        }
    }
}
