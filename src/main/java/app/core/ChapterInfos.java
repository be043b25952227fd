package app.core;

import android.content.Context;
import android.database.Cursor;

import com.netease.cartoonreader.provider.ComicHistoryTable;
import com.netease.cartoonreader.provider.SubComicDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The reading history of the comics (the account database's history table): the chapter a comic was last
 * read at and when.
 */
public final class ChapterInfos {

    private ChapterInfos() {
    }

    /** A comic of the history and the title of the chapter it was last read at. */
    public static class ChapterInfo {
        public final String bookId;
        public final String label;

        ChapterInfo(String bookId, String label) {
            this.bookId = bookId;
            this.label = label;
        }
    }

    public static List<ChapterInfo> loadAll(Context context) {
        List<ChapterInfo> infos = new ArrayList<>();
        try (Cursor cursor = SubComicDBHelper.getInstance(context).getReadableDatabase().query(
                ComicHistoryTable.TABLE_NAME,
                new String[]{ComicHistoryTable.COMIC_ID, ComicHistoryTable.LAST_SECTION_TITLE},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                infos.add(new ChapterInfo(cursor.getString(0), cursor.getString(1)));
            }
        }
        return infos;
    }

    /** When the comic was last read, 0 when it never was. */
    public static long getReadTime(Context context, String comicId) {
        try (Cursor cursor = SubComicDBHelper.getInstance(context).getReadableDatabase().query(
                ComicHistoryTable.TABLE_NAME, new String[]{ComicHistoryTable.HISTORY_TIME},
                ComicHistoryTable.COMIC_ID + "=?", new String[]{comicId}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }
}
