/*
 * Runnable that reads this app's PackageInfo and passes it, with the context, to ManifestChecker's
 * meta-data, receiver and service checks, in that order.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

final class ManifestCheckTask implements Runnable {
    final Context appContext;
    
    ManifestCheckTask(Context appContext) {
        this.appContext = appContext;
    }
    
    @Override
    public void run() {
        try {
            PackageInfo packageInfo =
                    appContext.getPackageManager()
                            .getPackageInfo(
                                    appContext.getPackageName(),
                                    4612);
            ManifestChecker.checkMetaData(appContext);
            ManifestChecker.checkReceivers(appContext, packageInfo);
            ManifestChecker.checkServices(appContext, packageInfo);
        } catch (Throwable throwable) {
            Log.e("ManifestChecker", "", throwable);
        }
    }
}
