package app.core;

public class Initializers {

    public static void init() {
        LoggerInitializer.init();
        LibraryInitializer.initialize();
    }

}
