package app.core;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.netease.cartoonreader.activity.ComicDetailActivity;

/** Puts a comic on the home screen: a shortcut, with the app's icon (or the default one), that opens the comic's detail screen. */
public final class ShortcutHelper {

    private ShortcutHelper() {
    }

    /** False when the launcher takes no shortcuts. */
    public static boolean createShortcut(Context context, DownloadItem comic) {
        if (comic == null || !ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.sym_def_app_icon;
        Intent intent = ComicDetailActivity.createIntent(context, comic.getId()).setAction(Intent.ACTION_VIEW);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, comic.getId())
                .setShortLabel(comic.getTitle() == null ? comic.getId() : comic.getTitle())
                .setIcon(IconCompat.createWithResource(context, icon))
                .setIntent(intent)
                .build();
        return ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }
}
