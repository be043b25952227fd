/* Stand-in for the Flutter boost container's platform interface, which cannot be had here; the app names it in app.core. */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.Map;

/** What the app tells the boost container: its application, main screen, how to open a page, its settings. */
public interface NavigationPlatform {
    Application getApplication();

    Activity getMainActivity();

    boolean startActivity(Context context, String url, int requestCode);

    Map<Object, Object> getSettings();

    boolean isDebug();
}
