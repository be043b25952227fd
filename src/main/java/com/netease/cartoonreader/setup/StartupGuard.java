package com.netease.cartoonreader.setup;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lets the account and login setup run once per process.
 */
public final class StartupGuard {

    private static final AtomicBoolean initialized = new AtomicBoolean();

    private StartupGuard() {
    }

    public static boolean shouldInit(Context context) {
        return initialized.compareAndSet(false, true);
    }
}
