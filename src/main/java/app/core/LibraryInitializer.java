/*
 * Calls the register method of three classes, in this fixed order, from one static entry point.
 */
package app.core;

public class LibraryInitializer {

    public static void initialize() {
        NavigationServicePlugin.register();
        BooleanCheckHandler.register();
        ActionBridgeHandler.register();
    }
}
