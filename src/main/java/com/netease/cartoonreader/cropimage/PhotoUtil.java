package com.netease.cartoonreader.cropimage;

import java.io.File;

import app.core.AppContext;

/**
 * Where the user's cropped avatar is written before it is uploaded.
 */
public final class PhotoUtil {

    private PhotoUtil() {
    }

    public static String getProfilePath() {
        return new File(AppContext.getContext().getCacheDir(), "profile_avatar.jpg").getAbsolutePath();
    }
}
