package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import java.io.File;

/**
 * File and context helpers shared by the screens.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** The app's cache folder. */
    public static String getCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * The activity a context belongs to, looking through context wrappers; null when there is none.
     */
    public static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Throws when the file at path can't be read.
     */
    public static void checkReadable(String path) throws CodedException {
        if (!new File(path).canRead()) {
            throw new CodedException("cannot read file: " + path);
        }
    }

    /** The same as {@link #findActivity}, under the name the leak fixer calls. */
    public static Activity getActivity(Context context) {
        return findActivity(context);
    }

    /** The activity's window's decor view, or null before it has a window. */
    public static android.view.View getDecorView(Activity activity) {
        return activity.getWindow() == null ? null : activity.getWindow().getDecorView();
    }

    /** The app's id towards the related apps: its package name. */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void delete(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child.getPath());
            }
        }
        file.delete();
    }

    /** Whether the file's MD5 digest, in hex, is the given one (case aside). */
    public static boolean checkMd5(File file, String md5) {
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            return String.format("%032x", new java.math.BigInteger(1, digest.digest())).equalsIgnoreCase(md5);
        } catch (java.io.IOException | java.security.NoSuchAlgorithmException e) {
            return false;
        }
    }
}
