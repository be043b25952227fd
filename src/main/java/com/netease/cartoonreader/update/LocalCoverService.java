package com.netease.cartoonreader.update;

import app.core.ComicBook;
import app.core.ComicPage;
import app.core.CacheFiles;
import app.core.NonNull;
import app.core.StringDecoder;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class LocalCoverService extends IntentService {

    public static void startLocalCover(@NonNull Context context, String comicPath, String coverPath) {
        Intent intent = new Intent(context, LocalCoverService.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), comicPath);
        intent.putExtra(StringDecoder.decode(new byte[]{}), coverPath);
        context.startService(intent);
    }

    public LocalCoverService() {
        super(StringDecoder.decode(new byte[]{}));
    }

    @Override
    protected void onHandleIntent(@NonNull Intent intent) {
        try {
            final String comicPath = intent.getStringExtra(StringDecoder.decode(new byte[]{}));
            final String coverPath = intent.getStringExtra(StringDecoder.decode(new byte[]{}));
            ComicBook comicBook = ComicBook.open(comicPath);
            if (comicBook != null) {
                ComicPage cover = (ComicPage) comicBook.getPages().get(0);
                CacheFiles.saveCover(coverPath, comicBook.getPagePath(cover));
                comicBook.close();
            }
        } catch (Exception e) {
        }
    }
}
