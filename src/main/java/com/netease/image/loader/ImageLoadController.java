package com.netease.image.loader;

import android.content.Context;

import app.core.ImageLoader;

/**
 * Pauses the app's image requests while a list flings and resumes them when it rests.
 */
public final class ImageLoadController {

    private ImageLoadController() {
    }

    public static void pause(Context context) {
        ImageLoader.with(context).pauseRequests();
    }

    public static void resume(Context context) {
        ImageLoader.with(context).resumeRequests();
    }
}
