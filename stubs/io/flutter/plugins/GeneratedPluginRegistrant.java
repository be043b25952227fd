/* Stand-in for Flutter (io.flutter), whose engine cannot be had here. */
package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

/** Registers the app's Flutter plugins; the app ships none here. */
public final class GeneratedPluginRegistrant {
    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(PluginRegistry registry) {
    }
}
