package app.core;

import android.content.Context;

/**
 * The signed-in user's cached data: the downloaded-item cache and the shelf and history changes
 * queued for the server. Cleared as an account signs in or out, then reloaded for the new one.
 */
public class UserDataCache {
    private static UserDataCache instance;

    public static synchronized UserDataCache getInstance() {
        if (instance == null) {
            instance = new UserDataCache();
        }
        return instance;
    }

    private UserDataCache() {
    }

    /**
     * Drops the old account's items and its queued shelf and history changes, stored ones too.
     */
    public void clear() {
        ItemCache.reset();
        Context context = AppContext.getContext();
        if (context != null) {
            SubComicDao2.clearAll(context);
        }
    }

    /**
     * Loads the queues of the account now signed in.
     */
    public void reload() {
        ShelfRepository.getInstance().load();
    }
}
