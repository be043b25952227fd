package app.core;

import android.content.Context;

import java.util.HashMap;

/**
 * Looks a value up for the given parameters; {@link DeferredLookupTask} runs it as a task.
 */
interface ServiceLookup {

    String lookup(Context context, HashMap params);
}
