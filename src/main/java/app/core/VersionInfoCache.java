/*
 * Caches one Glide signature key per package name, built from that package's versionCode. The map
 * is concurrent, so callers on different threads share one key per package.
 */
package app.core;

import android.content.Context;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.StringSignature;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class VersionInfoCache {

    private VersionInfoCache() {}

    private static final ConcurrentHashMap<String, Key> cache = new ConcurrentHashMap<>();

    public static Key getInfo(Context context) {
        String packageName = context.getPackageName();
        Key info = cache.get(packageName);
        if (info == null) {
            info = createInfo(context);
            // Two threads may both build a key. putIfAbsent keeps the first one stored, and the
            // other caller returns that one, so each caller sees a single instance.
            Key existing = cache.putIfAbsent(packageName, info);
            if (existing != null) {
                info = existing;
            }
        }
        return info;
    }

    static void clear() {
        cache.clear();
    }

    private static Key createInfo(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        // If the package cannot be found, a random UUID is used instead, which gives a key unique
        // to this entry until clear() runs.
        String versionCode = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
        return new StringSignature(versionCode);
    }
}
