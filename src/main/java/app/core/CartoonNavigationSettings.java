/*
 * Adapts the app to the navigation platform. It supplies the application, the home activity if it
 * is still alive, and URL dispatch for URLs with one known prefix. Settings are always empty and
 * debug is always off.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.netease.cartoonreader.activity.ComicHomeActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class CartoonNavigationSettings implements NavigationPlatform {
    final Application app;

    CartoonNavigationSettings(Application application) {
        app = application;
    }

    @Override
    @NonNull2
    public Application getApplication() {
        return app;
    }

    @Override
    @Nullable2
    public Activity getMainActivity() {
        WeakReference<ComicHomeActivity> reference = ComicHomeActivity.activityRef;
        // The static reference may be unset or its activity collected; either case yields null.
        return reference != null ? reference.get() : null;
    }

    @Override
    public boolean startActivity(@NonNull2 Context context, @NonNull2 String url, int requestCode) {
        Preconditions.checkNotNullParameter(context, ByteStringDecoder.decode(new byte[]{}));
        Preconditions.checkNotNullParameter(url, "url");
        // Only URLs with this prefix are routed; others are ignored, yet every call returns true.
        if (url.startsWith(ByteStringDecoder.decode(new byte[]{}))) {
            UriRouter.dispatch(context, url);
        }
        return true;
    }

    @Override
    @NonNull2
    public Map<Object, Object> getSettings() {
        // A new empty map is returned on each call, so changes to it are not kept.
        return new HashMap<>();
    }

    @Override
    public boolean isDebug() {
        return false;
    }
}
