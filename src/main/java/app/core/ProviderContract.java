/*
 * Gives the comicmark table's Uri and columns a second set of names, each constant equal to its
 * ComicMarkTable counterpart.
 */
package app.core;

import android.net.Uri;

import com.netease.cartoonreader.provider.ComicMarkTable;

/**
 * Other names for the columns of the comicmark table.
 */
public final class ProviderContract {

    /** The comicmark table. */
    public static final class Messages {
        public static final Uri CONTENT_URI = ComicMarkTable.CONTENT_URI;
        public static final String KEY = ComicMarkTable.COMIC_ID;
        public static final String NAME = ComicMarkTable.SECTION_ID;
        public static final String URL = ComicMarkTable.PIC_ID;
        /**
         * These names don't match their columns' meaning: SIZE reads COMIC_UPDATE and TYPE reads
         * MARK_INDEX.
         */
        public static final String SIZE = ComicMarkTable.COMIC_UPDATE;
        public static final String TIMESTAMP = ComicMarkTable.CREATE_TIME;
        public static final String TYPE = ComicMarkTable.MARK_INDEX;
        public static final String PATH = ComicMarkTable.MARK_TEXT;
    }
}
