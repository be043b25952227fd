package app.core;

import android.Manifest;

/** Sets of runtime permissions the screens check together. */
public final class PermissionSets {

    /** The phone and storage permissions. */
    public static final String[] EXTRA_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The camera, to take a picture. */
    public static final String[] CAMERA = {Manifest.permission.CAMERA};

    private PermissionSets() {
    }
}
