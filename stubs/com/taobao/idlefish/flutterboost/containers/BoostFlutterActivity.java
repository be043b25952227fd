/* Stand-in for the flutter_boost container (com.taobao.idlefish.flutterboost), whose Flutter engine cannot be had here. */
package com.taobao.idlefish.flutterboost.containers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import io.flutter.plugin.common.PluginRegistry;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A screen that holds one Flutter page, named by getContainerName() with getContainerParams(). No
 * engine runs here: the screen registers its plugins and shows its splash view.
 */
public abstract class BoostFlutterActivity extends Activity {
    private final Set<String> plugins = new HashSet<>();

    public abstract void onRegisterPlugins(PluginRegistry registry);

    public abstract View createSplashScreenView();

    public abstract String getContainerName();

    public abstract Map<String, ?> getContainerParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createSplashScreenView());
        onRegisterPlugins(plugins::contains);
    }
}
