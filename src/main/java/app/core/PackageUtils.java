/*
 * Static wrappers around PackageManager queries that turn failures into plain return values
 * instead of exceptions. Every PackageManager use is guarded by a null check. Every method taking
 * a package name treats null or empty as the calling app's own package. A NameNotFoundException
 * becomes null. The version, orientation and metadata helpers replace that null with a fixed
 * fallback: "", -1, SCREEN_ORIENTATION_UNSPECIFIED or Bundle.EMPTY. Several helpers build on
 * getPackageInfo or getApplicationInfoWithFlags.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.File;

public class PackageUtils {
    /**
     * The flags pass straight through, so the caller picks which PackageInfo fields are filled in.
     */
    @Nullable2
    public static PackageInfo getPackageInfo(@NonNull2 Context context, @Nullable2 String packageName, int flags) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return null;
        }

        if (StringUtil.isEmpty((CharSequence) packageName)) {
            packageName = context.getPackageName();
        }

        try {
            return pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 获取安装包文件的包信息
     *
     * @param context 上下文
     * @param archivePath 安装包文件路径
     */
    public static PackageInfo getArchivePackageInfo(@NonNull2 Context context, @NonNull2 String archivePath, int flag) {
        // Checks that the path names an existing regular file before parsing.
        // getPackageArchiveInfo returns null for a file it cannot parse as a package, and that
        // null is passed on.
        if (StringUtil.isEmpty((CharSequence) archivePath)) {
            return null;
        }
        File file = new File(archivePath);
        if(!file.isFile()) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        if(pm == null) {
            return null;
        }
        PackageInfo packageInfo = pm.getPackageArchiveInfo(archivePath, flag);
        return packageInfo;
    }

    /**
     * Always queries with flags 0, so only basic application fields are loaded. Use
     * getApplicationInfoWithFlags when extra data such as metadata is needed.
     */
    @Nullable2
    public static ApplicationInfo getApplicationInfo(@NonNull2 Context context, @Nullable2 String packageName) {
        PackageInfo packageInfo = getPackageInfo(context, packageName, 0);
        if (packageInfo == null) {
            return null;
        }
        return packageInfo.applicationInfo;
    }

    @Nullable2
    public static ApplicationInfo getApplicationInfoWithFlags(@NonNull2 Context context, @Nullable2 String packageName, int flags) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return null;
        }

        if (StringUtil.isEmpty((CharSequence) packageName)) {
            packageName = context.getPackageName();
        }

        try {
            return pm.getApplicationInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns null only when PackageManager is missing or the package is not installed. If the
     * application info or its label is absent, it falls back to the package name. So an installed
     * package always yields a non-null string.
     */
    @Nullable2
    public static String getAppLabel(@NonNull2 Context context, @Nullable2 String packageName) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return null;
        }

        if (StringUtil.isEmpty((CharSequence) packageName)) {
            packageName = context.getPackageName();
        }

        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }

        if (packageInfo == null) {
            return null;
        }

        if (packageInfo.applicationInfo == null) {
            return packageName;
        }

        CharSequence label = packageInfo.applicationInfo.loadLabel(pm);
        if (label == null) {
            return packageName;
        }

        return label.toString();
    }

    @Nullable2
    public static CharSequence getActivityLabel(@NonNull2 Context context, @NonNull2 ComponentName componentName) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }

        ActivityInfo activityInfo = getActivityInfo(packageManager, componentName, 0);
        if (activityInfo == null) {
            return null;
        }

        return activityInfo.loadLabel(packageManager);
    }

    /**
     * SCREEN_ORIENTATION_UNSPECIFIED is also the failure value, so a caller cannot tell a missing
     * activity from one that declares no orientation.
     */
    public static int getActivityScreenOrientation(@NonNull2 Context context, @NonNull2 ComponentName componentName) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }

        ActivityInfo activityInfo = getActivityInfo(packageManager, componentName, 0);
        if (activityInfo == null) {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }

        return activityInfo.screenOrientation;
    }

    /**
     * Repeats the null check so any PackageManager can be passed; an unknown component gives null.
     */
    private static ActivityInfo getActivityInfo(PackageManager packageManager, ComponentName componentName, int flags) {
        if (packageManager == null) {
            return null;
        }

        try {
            return packageManager.getActivityInfo(componentName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        return getVersionNameOf(context, null);
    }

    /**
     * Returns "" when the package is not found; an installed package without a versionName can
     * still give null.
     */
    public static String getVersionNameOf(@NonNull2 Context context, @Nullable2 String packageName) {
        PackageInfo packageInfo = getPackageInfo(context, packageName, PackageManager.GET_SIGNATURES);
        if (packageInfo == null) {
            return "";
        }

        return packageInfo.versionName;
    }

    public static int getVersionCode(@NonNull2 Context context) {
        return getVersionCodeOf(context, null);
    }

    /**
     * -1 marks a package that was not found.
     */
    public static int getVersionCodeOf(@NonNull2 Context context, @Nullable2 String packageName) {
        PackageInfo packageInfo = getPackageInfo(context, packageName, 0);
        if (packageInfo == null) {
            return -1;
        }

        return packageInfo.versionCode;
    }

    public static boolean hasSystemFeature(@NonNull2 Context context, @NonNull2 String feature) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }

        return pm.hasSystemFeature(feature);
    }

    @NonNull2
    public static Bundle getMetaData(@NonNull2 Context context) {
        return getMetaDataOf(context, null);
    }

    /**
     * Never returns null. A missing package or a manifest without meta-data gives the shared
     * Bundle.EMPTY, which callers must not modify. Otherwise it returns the ApplicationInfo's own
     * metaData bundle.
     */
    @NonNull2
    public static Bundle getMetaDataOf(@NonNull2 Context context, @Nullable2 String packageName) {
        final ApplicationInfo applicationInfo = getApplicationInfoWithFlags(context, packageName, PackageManager.GET_META_DATA);
        if (applicationInfo == null) {
            return Bundle.EMPTY;
        }

        final Bundle metaData = applicationInfo.metaData;
        if (metaData == null) {
            return Bundle.EMPTY;
        }

        return applicationInfo.metaData;
    }

    /**
     * Returns null when PackageManager is missing. getLaunchIntentForPackage also returns null
     * when the package has no launcher activity.
     */
    public static Intent getLaunchIntent(@NonNull2 Context context, @Nullable2 String packageName) {
        if (StringUtil.isEmpty((CharSequence) packageName)) {
            packageName = context.getPackageName();
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        return packageManager.getLaunchIntentForPackage(packageName);
    }
}
