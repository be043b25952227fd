package app.core;

import android.content.Context;

/**
 * Tells the account table's observers that the signed-in account changed.
 */
public final class EventNotifier {

    private EventNotifier() {
    }

    public static void notifyChanged() {
        Context context = AppContext.getContext();
        if (context != null) {
            context.getContentResolver().notifyChange(DbContract.Codes.CONTENT_URI, null);
        }
    }
}
