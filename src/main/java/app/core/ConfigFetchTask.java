/*
 * Task that fetches a remote config, Base64-decodes it and parses it into
 * RemoteConfigProto.Config. On success it stores the config in the owning RemoteConfigManager and
 * signals it through onConfigFetched. onComplete always clears the owner's fetchTask. It notifies
 * the owner's listeners only when fetchConfig succeeded, so it depends on the fetched flag set
 * there.
 */
package app.core;

import android.util.Base64;

class ConfigFetchTask extends TaskScheduler.Task {

    final RemoteConfigManager owner;

    /**
     * Set only after a non-null config has been stored. It stays false on any exception.
     */
    boolean fetched;

    ConfigFetchTask(RemoteConfigManager owner) {
        this.fetched = false;
        this.owner = owner;
    }

    @Override
    public void fetchConfig() {
        try {
            // Flags value 10 combines Base64.URL_SAFE (8) and Base64.NO_WRAP (2). Any failure in
            // the request, the decode or the parse lands in the catch below.
            RemoteConfigProto.Config config = RemoteConfigProto.Config.parseFrom(Base64.decode(RequestUtil.requestContent(AppContext.get(), "https://resolver.msg.xiaomi.net/psc/?t=a", null), 10));
            if (config != null) {
                this.owner.config = config;
                this.fetched = true;
                this.owner.onConfigFetched();
            }
        } catch (Exception e) {
            Logger.log("fetch config failure: " + e.getMessage());
        }
    }

    @Override
    public void onComplete() {
        RemoteConfigManager.Listener[] listeners;
        // Cleared before the listener check, so a failed fetch also releases the owner's slot for
        // a new task.
        this.owner.fetchTask = null;
        if (this.fetched) {
            // The listener list is copied to an array while holding the owner's lock. Callbacks
            // then run without the lock, and adding or removing listeners during notification does
            // not disturb this round.
            synchronized (this.owner) {
                listeners = new RemoteConfigManager.Listener[this.owner.listeners.size()];
                listeners = this.owner.listeners.toArray(listeners);
            }
            for (RemoteConfigManager.Listener listener : listeners) {
                listener.onConfigChanged(this.owner.config);
            }
        }
    }
}
