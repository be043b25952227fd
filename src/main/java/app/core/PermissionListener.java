package app.core;

import java.util.List;

/** The answer to a permission request of PermissionUtils: the permissions granted, or those denied. */
public interface PermissionListener {

    void onGranted(int requestCode, List<String> grantedList);

    void onDenied(int requestCode, List<String> deniedList);
}
