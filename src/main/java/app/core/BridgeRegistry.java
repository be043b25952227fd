package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The handlers that answer the Flutter side's requests, each under the keys it names.
 */
public final class BridgeRegistry {
    private static final BridgeRegistry INSTANCE = new BridgeRegistry();

    private final Map<String, RequestHandler> handlers = new HashMap<>();

    private BridgeRegistry() {
    }

    public static BridgeRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(RequestHandler handler) {
        for (Object key : handler.getKeys()) {
            handlers.put((String) key, handler);
        }
    }
}
