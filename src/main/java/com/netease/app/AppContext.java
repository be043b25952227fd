package com.netease.app;

/** The application's context under the name the share and data code use; app.core.AppContext holds it. */
public final class AppContext {
    private AppContext() {
    }

    public static android.content.Context getContext() {
        return app.core.AppContext.getContext();
    }
}
