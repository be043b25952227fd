package com.netease.image.loader;

import android.content.Context;

/**
 * Holds whether image loading is paused, as lists pause it while they fling and resume it when
 * they rest.
 */
public final class ImageLoadController {

    private static volatile boolean paused;

    private ImageLoadController() {
    }

    public static void pause(Context context) {
        paused = true;
    }

    public static void resume(Context context) {
        paused = false;
    }

    public static boolean isPaused() {
        return paused;
    }
}
