package com.netease.cartoonreader.data;

import android.content.Context;
import android.database.Cursor;

import com.netease.cartoonreader.provider.DownloadCatalogTable;

/**
 * The downloaded chapters, read from the provider's downloadcatalog table with all its columns in
 * table order, so that ComicContract.DownloadColumns indexes them; a query gives null when the
 * provider can't be opened.
 */
public final class DownloadDb {

    private static final String[] COLUMNS = {DownloadCatalogTable.COMIC_ID, DownloadCatalogTable.SECTION_ID,
            DownloadCatalogTable.COMIC_UPDATE, DownloadCatalogTable.DOWNLOAD_TYPE,
            DownloadCatalogTable.DOWNLOAD_PERCENTAGE, DownloadCatalogTable.DOWNLOAD_SIZE,
            DownloadCatalogTable.SUB_INFO, DownloadCatalogTable.CATALOG_INFO, DownloadCatalogTable.DOWNLOAD_QUALITY};

    private DownloadDb() {
    }

    public static Cursor querySubscribeDownloads(Context context, String comicId) {
        return query(context, DownloadCatalogTable.COMIC_ID + " = ?", new String[]{comicId});
    }

    public static Cursor queryAllDownloads(Context context) {
        return query(context, null, null);
    }

    private static Cursor query(Context context, String selection, String[] args) {
        try {
            return context.getContentResolver().query(DownloadCatalogTable.CONTENT_URI, COLUMNS, selection, args, null);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
