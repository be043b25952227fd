/* Stand-in for the Flutter engine's loader, which cannot be had here: there is no engine to load. */
package io.flutter.view;

import android.content.Context;

public final class FlutterMain {

    private FlutterMain() {
    }

    /** Would load the engine's native library and assets; with no engine there is nothing to load. */
    public static void startInitialization(Context context) {
    }
}
