package com.bilibili.base;

import android.content.Context;

/** The application's context under the name the push code uses; app.core.AppContext holds it. */
public final class AppContextHolder {
    private AppContextHolder() {
    }

    public static Context getContext() {
        return app.core.AppContext.getContext();
    }
}
