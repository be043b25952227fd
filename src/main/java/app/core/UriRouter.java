package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens the app's action links: a link becomes a VIEW intent for it, kept inside the app, and is
 * started when a screen of the app handles it.
 */
public final class UriRouter {

    private UriRouter() {
    }

    /** The intent that opens the link in the app, or null when no screen of the app handles it. */
    public static Intent buildIntent(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.getPackageName());
        return intent.resolveActivity(context.getPackageManager()) != null ? intent : null;
    }

    public static void dispatch(Context context, String url) {
        Intent intent = buildIntent(context, url);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /** Opens the link, telling the screen it opens where the link came from (no "from" when null). */
    public static void dispatch(Context context, String url, String from) {
        Intent intent = buildIntent(context, url);
        if (intent != null) {
            if (from != null) {
                intent.putExtra("from", from);
            }
            context.startActivity(intent);
        }
    }
}
