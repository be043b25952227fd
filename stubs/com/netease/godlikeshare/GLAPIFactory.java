/* Stand-in for the maker's share SDK of its game platform (com.netease.godlikeshare), which cannot be had here: it answers as when that app is not installed. */
package com.netease.godlikeshare;

import android.content.Context;

public final class GLAPIFactory {
    private GLAPIFactory() {
    }

    /** The app is never installed here, so no intent comes from it. */
    public static IGLAPI createGLAPI(Context context, String appId) {
        return (intent, handler) -> false;
    }
}
