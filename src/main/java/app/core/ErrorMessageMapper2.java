/*
 * Looks up a message resource ID for an exception from IDs registered per Throwable class,
 * checking the exception and then its cause chain. Lookups pick an exact class match first and
 * otherwise the most specific registered supertype; null is returned and a debug line logged when
 * nothing matches.
 */
package app.core;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ErrorMessageMapper2 {

    public final Map<Class<? extends Throwable>, Integer> messageIds = new HashMap<>();

    public Integer getMessageId(Throwable throwable) {
        Throwable cause = throwable;
        int limit = 20;
        // limit starts at 20, so at most 20 throwables are checked: the original plus up to 19
        // causes; the walk also stops at a null cause or one equal to the original.
        do {
            Integer id = findMessageId(cause);
            if (id != null) {
                return id;
            }
            cause = cause.getCause();
        } while (--limit > 0 && cause != throwable && cause != null);
        Log.d(RegistryStore.TAG, "No specific message ressource ID found for " + throwable);
        return null;
    }

    protected Integer findMessageId(Throwable t) {
        Class<? extends Throwable> throwableClass = t.getClass();
        Integer id = messageIds.get(throwableClass);
        // Example: with IOException and Exception registered, a FileNotFoundException matches
        // both, and IOException wins because a candidate replaces the current match only when it
        // is a subclass of it.
        if (id == null) {
            Class<? extends Throwable> matchedThrowable = null;
            for (Map.Entry<Class<? extends Throwable>, Integer> candidate : messageIds.entrySet()) {
                if (candidate.getKey().isAssignableFrom(throwableClass)) {
                    if (matchedThrowable == null || matchedThrowable.isAssignableFrom(candidate.getKey())) {
                        matchedThrowable = candidate.getKey();
                        id = candidate.getValue();
                    }
                }
            }
        }
        return id;
    }

    /**
     * Registering the same class again overwrites its ID; the mapper is returned for chaining.
     */
    public ErrorMessageMapper2 register(Class<? extends Throwable> clazz, int messageId) {
        messageIds.put(clazz, messageId);
        return this;
    }
}
