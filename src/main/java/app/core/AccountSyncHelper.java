package app.core;

import android.content.Context;

/**
 * Sends the signed-in account's queued shelf, history and read-record changes to the server.
 */
public class AccountSyncHelper {

    public static void sync(Context context) {
        ShelfRepository.getInstance().syncToServer(context);
    }
}
