/*
 * Answers a registered bridge request with a boolean through a callback. handle reads one id
 * parameter, and checkExists reports false only when neither ItemCache nor ChapterDao finds a
 * record for it. register adds a fresh instance to the BridgeRegistry singleton.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BooleanCheckHandler implements RequestHandler<Boolean> {
    private Object value = null;

    @Override
    public boolean handle(String url, Map params, Callback2<Boolean> callback) {
        String bookId = (String) params.get(StringDecoder.decode(new byte[]{}));
        checkExists(callback, bookId);
        return true;
    }

    private boolean checkExists(Callback2<Boolean> callback, String bookId) {
        // ChapterDao is asked only when the cache lookup returns null, with the current activity
        // from ActivityTracker.
        if (ItemCache.get2(bookId) == null && ChapterDao.findRecord(ActivityTracker.getCurrent(), bookId) == null) {
            callback.onResult(false);
            return false;
        }
        callback.onResult(true);
        return true;
    }

    @Override
    public List<String> getKeys() {
        // A new one-element list is built on each call, holding the key produced by the same
        // decode call that handle uses.
        List<String> fields = new ArrayList<>();
        fields.add(StringDecoder.decode(new byte[]{}));
        return fields;
    }

    @Override
    public Object getResult() {
        return value;
    }

    @Override
    public void setPayload(Object payload) {
        // Only stores the payload; getResult hands it back, and nothing else here reads it.
        this.value = payload;
    }

    @Override
    public String getName() {
        return StringDecoder.decode(new byte[]{});
    }

    public static void register() {
        BridgeRegistry.getInstance().register(new BooleanCheckHandler());
    }
}
