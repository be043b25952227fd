package app.core;

import com.netease.log.Logger;

/**
 * Start-up that a component running on its own (a service in its own process) asks for before it
 * works: the log, once per process.
 */
public final class AppInitializer {

    private static boolean initialized;

    private AppInitializer() {
    }

    public static synchronized void init() {
        if (!initialized) {
            initialized = true;
            Logger.init(AppContext.getContext());
        }
    }
}
