package app.core;

import android.content.Context;

/** A log's writer: takes each message with its priority and tag. */
public interface Tracker2 {
    Tracker2 withContext(Context context, String userId);

    void log(String message, int priority, String tag, String normalizedMessage);
}
