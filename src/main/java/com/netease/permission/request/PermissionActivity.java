/*
 * A title-less activity that either checks or requests runtime permissions for a caller. The
 * caller sets one of two static callbacks and starts the activity with a permission array extra.
 * If a RationaleCallback is set, onCreate reports whether any permission needs a rationale and
 * finishes. Otherwise it requests the permissions, and onRequestPermissionsResult forwards the
 * outcome to the PermissionResultCallback. Each callback is cleared after one use, so it has to be
 * set again before every launch.
 */
package com.netease.permission.request;

import app.core.ApiLevel;
import app.common.NonNull;
import app.common.Nullable;
import app.common.StringDecoder;

import android.app.Activity;
import android.os.Bundle;

@ApiLevel(value = 23)
public final class PermissionActivity extends Activity
{
    static final String permissionsExtra = StringDecoder.decode(new byte[]{});
    /**
     * Static fields hold one pending request at a time, so setting a callback again replaces the
     * previous one.
     */
    private static RationaleCallback rationaleCallback;
    private static PermissionResultCallback permissionCallback;

    public static void setRationaleCallback(final RationaleCallback rationaleCallback) {
        PermissionActivity.rationaleCallback = rationaleCallback;
    }

    public static void setPermissionCallback(final PermissionResultCallback permissionCallback) {
        PermissionActivity.permissionCallback = permissionCallback;
    }

    @Override
    protected void onCreate(@NonNull final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature id 1 is Window.FEATURE_NO_TITLE.
        this.requestWindowFeature(1);
        final String[] stringArrayExtra = this.getIntent().getStringArrayExtra(StringDecoder.decode(new byte[]{}));
        // Without the permission array there is nothing to check or request, so the activity
        // closes at once.
        if (stringArrayExtra == null) {
            this.finish();
        }
        else {
            // The rationale check takes precedence. When a RationaleCallback is set, no
            // permissions are requested in this launch, even if a PermissionResultCallback is also
            // set.
            if (PermissionActivity.rationaleCallback != null) {
                final String[] array = stringArrayExtra;
                int i = 0;
                boolean shouldShowRequestPermissionRationale = false;
                // The loop stops at the first permission that needs a rationale. For [A, B, C]
                // where only B does, C is never checked and true is reported. For an empty array,
                // false is reported.
                while (i < array.length) {
                    shouldShowRequestPermissionRationale = this.shouldShowRequestPermissionRationale(array[i]);
                    if (shouldShowRequestPermissionRationale) {
                        break;
                    }
                    ++i;
                }
                PermissionActivity.rationaleCallback.onRationaleChecked(shouldShowRequestPermissionRationale);
                PermissionActivity.rationaleCallback = null;
                this.finish();
                return;
            }
            // If neither callback is set, nothing is requested and the activity stays open.
            if (PermissionActivity.permissionCallback != null) {
                // The result side never checks request code 1, so any result is passed to the
                // callback.
                this.requestPermissions(stringArrayExtra, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int n, @Nullable final String[] array, @Nullable final int[] array2) {
        if (PermissionActivity.permissionCallback != null) {
            PermissionActivity.permissionCallback.onPermissionsResult(array, array2);
        }
        // The callback is cleared even when it was already null, so each result reaches a callback
        // at most once.
        PermissionActivity.permissionCallback = null;
        this.finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations closes the activity without a transition, on every
        // finish path.
        this.overridePendingTransition(0, 0);
    }

    public interface PermissionResultCallback
    {
        void onPermissionsResult(@Nullable final String[] p0, @Nullable final int[] p1);
    }

    public interface RationaleCallback
    {
        void onRationaleChecked(final boolean p0);
    }
}
