/*
 * Static front for native loading: load and findLibrary forward to one swappable handler. By
 * default that handler calls System.loadLibrary and finds no file.
 */
package app.core;

import java.io.File;

public class LibraryLoader {
    /**
     * Volatile, so a handler set on one thread is used by later calls on other threads; setHandler
     * keeps it non-null.
     */
    private static volatile LoadHandler handler = new DefaultHandler();

    public static void setHandler(LoadHandler newHandler) {
        if (newHandler == null) {
            throw new NullPointerException("Handler cannot be null");
        } else {
            handler = newHandler;
        }
    }

    public static void load(String libName) {
        handler.load(libName);
    }

    @Nullable2
    public static File findLibrary(String libName) {
        return handler.findLibrary(libName);
    }

    /** Installs a handler that loads nothing. */
    public static void reset() {
        setHandler(new LoadHandler() {
            @Override
            public void load(String libName) {
            }

            @Override
            @Nullable2
            public File findLibrary(String libName) {
                return null;
            }
        });
    }

    public static class DefaultHandler implements LoadHandler {
        @Override
        public void load(String libName) {
            // Throws UnsatisfiedLinkError when the library cannot be found.
            System.loadLibrary(libName);
        }

        @Override
        @Nullable2
        public File findLibrary(String libName) {
            return null;
        }
    }

    public interface LoadHandler {
        void load(String libName);

        @Nullable2
        File findLibrary(String libName);
    }
}
