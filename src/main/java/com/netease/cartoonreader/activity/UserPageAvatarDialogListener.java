package com.netease.cartoonreader.activity;

import android.app.Activity;
import android.content.DialogInterface;

import app.core.MediaPathResolver;

/**
 * The user page's avatar source choice: the first picture takes a photo with the camera (request 2),
 * the second picks one from the gallery (request 3).
 */
class UserPageAvatarDialogListener implements DialogInterface.OnMultiChoiceClickListener {

    private final Activity activity;

    UserPageAvatarDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (which == 0) {
            activity.startActivityForResult(MediaPathResolver.createCaptureIntent(activity), 2);
        } else {
            activity.startActivityForResult(MediaPathResolver.createPickIntent(), 3);
        }
    }
}
