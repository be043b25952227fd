package com.netease.cartoonreader.thirdaccount;

import android.content.Context;

import com.netease.godlikeshare.GLAPIFactory;
import com.netease.godlikeshare.IGLAPI;

/** The game platform's share app, as the share callbacks reach it. */
public final class GLShareHelper {
    static final String GL_APP_ID = "YOUR_GL_APP_ID";

    private GLShareHelper() {
    }

    public static IGLAPI getApi(Context context) {
        return GLAPIFactory.createGLAPI(context.getApplicationContext(), GL_APP_ID);
    }
}
