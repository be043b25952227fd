/*
 * Starts the comic reader for one chapter. start puts the book, the chapter record and the cursor
 * into the intent under decoded keys, launches the activity, adds the book to the shelf history,
 * applies AppConfig, and logs one of three analytics events. All reading behaviour is inherited
 * from ComicReaderActivity.
 */
package com.netease.cartoonreader.activity;

import app.core.Analytics;
import app.core.AppConfig;
import app.core.DownloadItem;
import app.core.ByteStringDecoder;
import app.core.DownloadRecord;
import app.core.ComicReaderActivity;
import app.core.NonNull;
import app.core.ShelfRepository;

import android.content.Context;
import android.content.Intent;

public final class ComicReadActivity extends ComicReaderActivity {
    public static void start(@NonNull Context context, @NonNull DownloadItem book, @NonNull DownloadRecord chapterRecord, int nextCursor) {
        Intent intent = new Intent(context, ComicReadActivity.class);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), book);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), chapterRecord);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), nextCursor);
        context.startActivity(intent);
        // History is recorded and AppConfig applied on every call, right after startActivity is
        // requested.
        ShelfRepository.getInstance().addHistory(book);
        AppConfig.getInstance().apply();

        // VIP books log one of two events depending on isBaoyue, and non-VIP books log a third.
        // Each event carries the book id and the chapter id.
        if (book.hasVip()) {
            if (book.isBaoyue()) {
                Analytics.logEvent(ByteStringDecoder.decode(new byte[]{}), book.getId(), chapterRecord.getChapterId());
            } else {
                Analytics.logEvent(ByteStringDecoder.decode(new byte[]{}), book.getId(), chapterRecord.getChapterId());
            }
        } else {
            Analytics.logEvent(ByteStringDecoder.decode(new byte[]{}), book.getId(), chapterRecord.getChapterId());
        }
    }
}
