package app.core;

public class LibraryInitializer {

    public static void initialize() {
        SchedulerRegistry.register();
        ErrorRegistry.register();
        ActionBridgeHandler.register();
    }
}
