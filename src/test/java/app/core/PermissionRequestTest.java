/*
 * Runs camera PermissionRequests through the system permission dialog under Robolectric, recording
 * which callback methods fire. After each request the test checks that the dialog was started for
 * the camera permission. It then answers by calling onRequestPermissionsResult on every fragment
 * the activity holds.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    private final List<String> heard = new ArrayList<>();

    /**
     * Each call builds a fresh request whose callback appends one word per method to heard, so the
     * list shows the callbacks in the order they ran.
     */
    private PermissionRequest request(Activity activity) {
        return PermissionRequest.PermissionRequestBuilder.create().setContext(activity)
                .setPermissions(Manifest.permission.CAMERA)
                .setCallback(new PermissionRequest.PermissionCallback() {
                    public void onRationale(Releasable releasable) { heard.add("rationale"); }
                    public void onGranted() { heard.add("granted"); }
                    public void onDenied() { heard.add("denied"); }
                    public void onResult(DownloadEvent event) { heard.add("result"); }
                }).build();
    }

    private void systemAnswers(Activity activity) {
        // getNextStartedActivity consumes the started intent, so each call checks the dialog
        // started by the latest request.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getNextStartedActivity()
                .getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            // The arrays passed are empty, so the outcome comes from the permission state the
            // shadow application holds at that moment.
            f.onRequestPermissionsResult(0, new String[0], new int[0]);
        }
    }

    @Test
    public void asksTheSystemThenHearsItsAnswerAndAnswersAtOnceWhenGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        request(activity).request();
        systemAnswers(activity);
        assertEquals("denied", heard.get(0));

        request(activity).request();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        systemAnswers(activity);
        // The permission is already held, so this third request reports granted with no dialog
        // answer; the exact list also shows that rationale and result never fired.
        request(activity).request();
        assertEquals(List.of("denied", "granted", "granted"), heard);
    }
}
