/*
 * Runs the application initializer and then the library initializer, in that order.
 */
package app.core;

public class Initializers {

    public static void init() {
        AppInitializer.init();
        LibraryInitializer.initialize();
    }

}
