package app.core;

import android.Manifest;

/** The permission groups the app asks for. */
public class AppPermissions {
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
