package com.netease.cartoonreader.thirdaccount;

import android.os.Environment;

import java.io.File;

/** Where an image is saved before it is handed to a share app. */
public final class ShareImageConfig {
    public static final String SHARE_URL_BASE =
            new File(Environment.getExternalStorageDirectory(), "cartoonreader/share/share_image.jpg").getPath();

    private ShareImageConfig() {
    }
}
