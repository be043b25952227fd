package app.core;

/**
 * Handed to a permission request's DownloadCallback when the user has turned the permissions down before:
 * the screen explains why it needs them, then goes on with the request ({@link #proceed}) or sends the
 * user to the app's settings ({@link #openAppSettings}).
 */
public class DownloadEvent {

    private final PermissionUtils.Request request;

    DownloadEvent(PermissionUtils.Request request) {
        this.request = request;
    }

    /** Asks the system for the permissions. */
    public void proceed() {
        request.ask();
    }

    /** Opens the app's page in the system settings, where the permissions are turned on. */
    public void openAppSettings() {
        PermissionUtils.openAppSettings(request.context, request.requestCode);
    }
}
