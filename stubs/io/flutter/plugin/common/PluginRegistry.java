/* Stand-in for Flutter (io.flutter), whose engine cannot be had here. */
package io.flutter.plugin.common;

/** Where plugins register with the Flutter engine. */
public interface PluginRegistry {
    boolean hasPlugin(String key);
}
