/*
 * Finds a game's apk by task id under a "games" folder of the app's files, with a ".tmp" file
 * beside it that the download writes to. prepare makes the folder and an empty temp file before
 * writing, and complete renames the temp file to the apk path so isComplete sees it. isInstalled
 * reads the package name out of the apk and asks PackageManager whether that package is installed.
 * getInstallIntent opens the apk with the package-archive type.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * A game's apk on disk: it loads into a temporary file that becomes the apk once whole, and tells
 * whether the apk is there and whether its package is installed.
 */
public class DownloadInstallChecker {

    private final DownloadTask2 task;

    public DownloadInstallChecker(DownloadTask2 task) {
        this.task = task;
    }

    public String getApkPath() {
        File dir = new File(AppContext.getContext().getFilesDir(), "games");
        // For example, task id "42" gives <files>/games/42.apk.
        return new File(dir, task.getId() + ".apk").getAbsolutePath();
    }

    /** The file the download writes to. */
    public File getFile() {
        return new File(getApkPath() + ".tmp");
    }

    public boolean isComplete() {
        return new File(getApkPath()).exists();
    }

    public boolean isDownloaded() {
        return isComplete();
    }

    public void reset() {
        // Deletes only the temp file, so a finished apk stays and isComplete is unchanged.
        getFile().delete();
    }

    public void prepare() throws IOException {
        File file = getFile();
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // createNewFile does nothing when the file exists, so a partial download already there
        // keeps its bytes.
        file.createNewFile();
    }

    /** The whole download becomes the apk. */
    void complete() {
        // Once renamed, isComplete, isInstalled and getInstallIntent all find the apk.
        getFile().renameTo(new File(getApkPath()));
    }

    public boolean isInstalled() {
        if (!isComplete()) {
            return false;
        }
        Context context = AppContext.getContext();
        PackageManager pm = context.getPackageManager();
        // Returns null when the file cannot be parsed as a package, which counts as not installed.
        PackageInfo archive = pm.getPackageArchiveInfo(getApkPath(), 0);
        if (archive == null) {
            return false;
        }
        try {
            // Only the package name is checked, not the installed version; NameNotFoundException
            // means it is absent.
            pm.getPackageInfo(archive.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public Intent getInstallIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(getApkPath())), "application/vnd.android.package-archive");
        // Lets the intent be started from a context that is not an activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
