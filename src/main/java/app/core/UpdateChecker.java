package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.cartoonreader.activity.ComicUpdateActivity;

/**
 * The app's update check: asks the comic server for its newest version and keeps it when it is not the
 * one installed; the settings screen marks it and ComicUpdateActivity offers it.
 */
public final class UpdateChecker {
    private static String versionName;
    private static String downloadUrl;
    private static String updateInfo;

    private UpdateChecker() {
    }

    public static boolean hasUpdate() {
        return downloadUrl != null;
    }

    /** Asks the server for its newest version; a newer one is offered at once on the screen in front. */
    public static void checkNewVersion() {
        new BaseRequest() {
            @Override
            public void execute() {
                send(new HttpRequest2(ApiConfig.BASE_URL + "version", HttpMethod.GET));
            }

            @Override
            protected void onResult(int code, Object data) {
                if (!(data instanceof JsonElement) || !((JsonElement) data).isJsonObject()) {
                    return;
                }
                JsonObject answer = ((JsonElement) data).getAsJsonObject();
                String version = answer.has("version") ? answer.get("version").getAsString() : null;
                Context context = AppContext.getContext();
                if (version == null || version.equals(installedVersion(context)) || !answer.has("url")) {
                    return;
                }
                versionName = version;
                downloadUrl = answer.get("url").getAsString();
                updateInfo = answer.has("info") ? answer.get("info").getAsString() : "";
                Activity current = ActivityTracker.getCurrentActivity();
                if (current != null) {
                    current.runOnUiThread(() -> show(current, null));
                }
            }
        }.run();
    }

    /** Offers the update the last check found, with this text or, when null, the server's. */
    public static void show(Activity activity, String info) {
        if (hasUpdate()) {
            activity.startActivity(ComicUpdateActivity.createIntent(activity, downloadUrl, info != null ? info : updateInfo, versionName));
        }
    }

    private static String installedVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
