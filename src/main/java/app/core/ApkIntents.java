package app.core;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Intents that hand an apk file to the system's package installer.
 */
public final class ApkIntents {

    private ApkIntents() {
    }

    /** Opens the apk at path in the installer; it may be started from a service. */
    public static Intent createInstallIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
