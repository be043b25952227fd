package com.netease.cartoonreader.provider;

import android.content.Context;

import java.lang.reflect.Field;

/** Drops the comic.db helper a previous test built on its own (now gone) application. */
final class ComicDbReset {
    private ComicDbReset() {
    }

    static void reset(Context context) throws ReflectiveOperationException {
        Field instance = ComicDBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context.deleteDatabase(ComicDBHelper.DB_NAME);
    }
}
