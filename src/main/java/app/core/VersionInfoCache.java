package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class VersionInfoCache {

    private VersionInfoCache() {}

    private static final ConcurrentHashMap<String, VersionKey> cache = new ConcurrentHashMap<>();

    public static VersionKey getInfo(Context context) {
        String packageName = context.getPackageName();
        VersionKey info = cache.get(packageName);
        if (info == null) {
            info = createInfo(context);
            VersionKey existing = cache.putIfAbsent(packageName, info);
            if (existing != null) {
                info = existing;
            }
        }
        return info;
    }

    static void clear() {
        cache.clear();
    }

    private static VersionKey createInfo(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        String versionCode = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
        return new VersionKeyImpl(versionCode);
    }
}
