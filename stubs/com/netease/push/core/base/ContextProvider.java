/* Stand-in for the missing part of the maker's push SDK (com.netease.push.core), which cannot be had here. */
package com.netease.push.core.base;

import android.app.Application;
import android.content.Context;

import com.netease.push.core.PushConfig;
import com.netease.push.core.entity.UnityPushMsg;

import java.util.LinkedHashMap;
import java.util.Map;

/** Holds the app context and the push channels, and hands each call to every channel. */
public final class ContextProvider {
    private static final ContextProvider INSTANCE = new ContextProvider();

    private Context context;
    private PushParamGetter pushParamGetter;
    private final Map<String, PushClient> clients = new LinkedHashMap<>();

    public static ContextProvider getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return INSTANCE.context;
    }

    /** Keeps the context and starts the channels that PushConfig names; a channel that fails to start is left out. */
    public void initContext(Application application) {
        context = application;
        if (PushConfig.isPushDisabled()) {
            return;
        }
        for (String name : PushConfig.getPassthroughPushClients()) {
            PushClient client = ClientsFactory.createPushClient(name);
            if (client == null) {
                continue;
            }
            try {
                client.initContext(application);
                client.setPushParamGetter(pushParamGetter);
                clients.put(name, client);
            } catch (RuntimeException e) {
                com.netease.push.core.log.Logger.error("ContextProvider", name + ": " + e);
            }
        }
    }

    public void destroyContext(Application application) {
        for (PushClient client : clients.values()) {
            client.destroyContext(application);
        }
        clients.clear();
    }

    public PushParamGetter getPushParamGetter() {
        return pushParamGetter;
    }

    public void setPushParamGetter(PushParamGetter getter) {
        pushParamGetter = getter;
        for (PushClient client : clients.values()) {
            client.setPushParamGetter(getter);
        }
    }

    public PushClient getPushClientByName(String name) {
        return clients.get(name);
    }

    public boolean isHzPushInited() {
        return clients.containsKey(ClientsFactory.hzPushClient);
    }

    public void register() {
        for (PushClient client : clients.values()) {
            client.register();
        }
    }

    public void unRegister() {
        for (PushClient client : clients.values()) {
            client.unRegister();
        }
    }

    public void bindAlias(String alias) {
        for (PushClient client : clients.values()) {
            client.bindAlias(alias);
        }
    }

    public void unBindAlias(String alias) {
        for (PushClient client : clients.values()) {
            client.unBindAlias(alias);
        }
    }

    public void setUserAccount(String account) {
        for (PushClient client : clients.values()) {
            client.setUserAccount(account);
        }
    }

    public void unsetUserAccount(String account) {
        for (PushClient client : clients.values()) {
            client.unsetUserAccount(account);
        }
    }

    public void addTag(String tag) {
        for (PushClient client : clients.values()) {
            client.addTag(tag);
        }
    }

    public void deleteTag(String tag) {
        for (PushClient client : clients.values()) {
            client.deleteTag(tag);
        }
    }

    public void reportInfo(Map<String, String> info) {
        for (PushClient client : clients.values()) {
            if (client.isSupportReportInfo()) {
                client.reportInfo(info);
            }
        }
    }

    /** At app start the channels are registered again. */
    public void handleAppStart() {
        register();
    }

    public void startPushService() {
        for (PushClient client : clients.values()) {
            client.startPushService();
        }
    }

    public void trackMsgClicked(Context context, UnityPushMsg msg) {
        for (PushClient client : clients.values()) {
            client.trackMsgClicked(context, msg);
        }
    }

    public void removeCallback() {
        for (PushClient client : clients.values()) {
            client.removeCallback();
        }
    }
}
