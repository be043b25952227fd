/*
 * Gives second names to the content URIs and columns of the provider tables, one nested class per
 * table, each constant pointing at the table class's own constant. Many constant names say nothing
 * about the column they stand for; the table constant on the right decides what a query reads or
 * writes. Classes with no CONTENT_URI name columns only.
 */
package app.core;

import android.net.Uri;

import com.netease.cartoonreader.provider.AccountTable;
import com.netease.cartoonreader.provider.ComicActionTable;
import com.netease.cartoonreader.provider.ComicAssistTable;
import com.netease.cartoonreader.provider.ComicCatalogTable;
import com.netease.cartoonreader.provider.ComicDatabaseConfig;
import com.netease.cartoonreader.provider.ComicHistoryTable;
import com.netease.cartoonreader.provider.ComicMarkTable;
import com.netease.cartoonreader.provider.DownloadCatalogTable;
import com.netease.cartoonreader.provider.DownloadInfoContract;
import com.netease.cartoonreader.provider.PrivateMessageTable;
import com.netease.cartoonreader.provider.SubComicTable;

/**
 * Other names for the tables of comic.db and subcomic.db, and the table list the providers serve.
 */
public final class DbContract {

    /** Tables a provider serves: the whole list of ComicDatabaseConfig. */
    public static final String[] AUTHORITY = ComicDatabaseConfig.TABLE_NAMES;

    /** The account table. */
    public static final class Codes {
        /**
         * Only the URI is aliased here. The account table's columns are reached through
         * AccountTable itself.
         */
        public static final Uri CONTENT_URI = AccountTable.CONTENT_URI;
    }

    /** The subcomic table. */
    public static final class Favorites {
        public static final Uri CONTENT_URI = SubComicTable.CONTENT_URI;
        /**
         * Each name resolves to the SubComicTable column on its right, whatever the name suggests.
         * For example, TITLE writes the PAYMENT column and URL writes the DOWNLOAD_COUNT column.
         */
        public static final String ID = SubComicTable.COMIC_ID;
        public static final String ITEM_ID = SubComicTable.COMIC_UPDATE;
        public static final String DEFAULT_VIP = SubComicTable.VIP;
        public static final String TITLE = SubComicTable.PAYMENT;
        public static final String URL = SubComicTable.DOWNLOAD_COUNT;
        public static final String COVER = SubComicTable.READ_PERCENTAGE;
        public static final String SUMMARY = SubComicTable.OTHER_INFO;
        public static final String CREATED_AT = SubComicTable.COMIC_ORDER;
        public static final String UPDATED_AT = SubComicTable.LAST_SECTION;
        public static final String TAG = SubComicTable.LAST_SECTION_TITLE;
        public static final String STATUS = SubComicTable.LAST_SECTION_INDEX;
        public static final String SORT_ORDER = SubComicTable.HAS_NEW;
        /**
         * The COLUMN_ constants repeat the names above, so COLUMN_PAYMENT, TITLE and
         * SubComicTable.PAYMENT are one column. Repointing a name above also repoints its COLUMN_
         * twin.
         */
        public static final String COLUMN_ID = ID;
        public static final String COLUMN_UPDATE_TIME = ITEM_ID;
        public static final String COLUMN_PAYMENT = TITLE;
        public static final String COLUMN_FLAG_A = URL;
        public static final String COLUMN_FLAG_B = COVER;
        public static final String COLUMN_TITLE = SUMMARY;
        public static final String COLUMN_ORDER = CREATED_AT;
        public static final String COLUMN_SEC_ID = UPDATED_AT;
        public static final String COLUMN_PROGRESS_LABEL = TAG;
        public static final String COLUMN_PAGE = STATUS;
        public static final String COLUMN_FREE = SORT_ORDER;
    }

    /** The comiccatalog table. */
    public static final class Devices {
        /**
         * These point into the catalogue table, which is keyed by comic and section. USER_ID is
         * the SECTION_ID column and DEVICE_ID is the COMIC_UPDATE column.
         */
        public static final Uri CONTENT_URI = ComicCatalogTable.CONTENT_URI;
        public static final String ID = ComicCatalogTable.COMIC_ID;
        public static final String USER_ID = ComicCatalogTable.SECTION_ID;
        public static final String DEVICE_ID = ComicCatalogTable.COMIC_UPDATE;
        public static final String DEFAULT_VIP = ComicCatalogTable.VIP;
        public static final String PLATFORM = ComicCatalogTable.PAYMENT;
        public static final String TOKEN = ComicCatalogTable.DOWNLOAD_PERCENTAGE;
        /**
         * More second names: COLUMN_CHAPTER_ID equals USER_ID, which is the section id, and
         * COLUMN_SOURCE is the download percentage.
         */
        public static final String COLUMN_BOOK_ID = ID;
        public static final String COLUMN_CHAPTER_ID = USER_ID;
        public static final String COLUMN_LAST_READ_TIME = DEVICE_ID;
        public static final String COLUMN_STATUS = PLATFORM;
        public static final String COLUMN_SOURCE = TOKEN;
    }

    /** The comicmark table. */
    public static final class Messages {
        /**
         * Messages names columns only and has no URI of its own. SENDER_ID is the section id and
         * RECEIVER_ID the picture id.
         */
        public static final String ID = ComicMarkTable.COMIC_ID;
        public static final String SENDER_ID = ComicMarkTable.SECTION_ID;
        public static final String RECEIVER_ID = ComicMarkTable.PIC_ID;
        public static final String CONTENT = ComicMarkTable.COMIC_UPDATE;
        public static final String CREATED_AT = ComicMarkTable.CREATE_TIME;
        /**
         * READ_FLAG is the mark's index column and EXTRA is its text column.
         */
        public static final String READ_FLAG = ComicMarkTable.MARK_INDEX;
        public static final String EXTRA = ComicMarkTable.MARK_TEXT;
    }

    /** The comichistory table. */
    public static final class Orders {
        /**
         * Orders maps onto the reading history and has no URI of its own. AMOUNT is the PAYMENT
         * column and COUPON is the HISTORY_TIME column.
         */
        public static final String ID = ComicHistoryTable.COMIC_ID;
        public static final String USER_ID = ComicHistoryTable.COMIC_UPDATE;
        public static final String DEFAULT_VIP = ComicHistoryTable.VIP;
        public static final String AMOUNT = ComicHistoryTable.PAYMENT;
        public static final String CURRENCY = ComicHistoryTable.DOWNLOAD_COUNT;
        public static final String PAY_STATUS = ComicHistoryTable.READ_PERCENTAGE;
        public static final String NOTE = ComicHistoryTable.OTHER_INFO;
        public static final String CREATED_AT = ComicHistoryTable.COMIC_ORDER;
        public static final String PAID_AT = ComicHistoryTable.LAST_SECTION;
        public static final String PAYMENT_REF = ComicHistoryTable.LAST_SECTION_TITLE;
        public static final String REFUNDED = ComicHistoryTable.LAST_SECTION_INDEX;
        public static final String SHIPPED = ComicHistoryTable.HAS_NEW;
        public static final String COUPON = ComicHistoryTable.HISTORY_TIME;
    }

    /** The comicaction table. */
    public static final class SubComicSchema {
        public static final Uri CONTENT_URI = ComicActionTable.CONTENT_URI;
        /**
         * ID, NAME and DESCRIPTION are the action's type, comic id and info. The _COLUMN names
         * repeat them one for one.
         */
        public static final String ID = ComicActionTable.ACTION_TYPE;
        public static final String NAME = ComicActionTable.ACTION_COMIC_ID;
        public static final String DESCRIPTION = ComicActionTable.ACTION_INFO;
        public static final String ID_COLUMN = ID;
        public static final String KEY_COLUMN = NAME;
        public static final String VALUE_COLUMN = DESCRIPTION;
    }

    /** The comicassist table. */
    public static final class Users {
        /**
         * Every key in Users except UPDATED_AT comes from ComicAssistTable. For example, EMAIL is
         * the pro-update column.
         */
        public static final String ID = ComicAssistTable.ASSIST_COMIC_ID;
        public static final String NAME = ComicAssistTable.ASSIST_MARK_UPDATE;
        public static final String EMAIL = ComicAssistTable.ASSIST_PRO_UPDATE;
        public static final String AVATAR = ComicAssistTable.ASSIST_COMIC_DETAIL;
        public static final String CREATED_AT = ComicAssistTable.ASSIST_PAY_UPDATE;
        /**
         * This name is written out here rather than taken from ComicAssistTable, so it changes
         * only when edited here.
         */
        public static final String UPDATED_AT = "assist_update";
    }

    /** The privatemessage table. */
    public static final class Items {
        /**
         * Only the URI of the private message table is aliased.
         */
        public static final Uri CONTENT_URI = PrivateMessageTable.CONTENT_URI;
    }

    /** The downloadinfo table. */
    public static final class Downloads {
        public static final Uri CONTENT_URI = DownloadInfoContract.CONTENT_URI;
        /**
         * TYPE is the download count column and JSON is the other-info column.
         */
        public static final String ID = DownloadInfoContract.COLUMN_COMIC_ID;
        public static final String UPDATE_TIME = DownloadInfoContract.COLUMN_COMIC_UPDATE;
        public static final String TYPE = DownloadInfoContract.COLUMN_DOWNLOAD_COUNT;
        public static final String JSON = DownloadInfoContract.COLUMN_OTHER_INFO;
    }

    /** The downloadcatalog table; the two indexes point into a row read with all its columns. */
    public static final class Levels {
        public static final Uri CONTENT_URI = DownloadCatalogTable.CONTENT_URI;
        /**
         * These map one to one onto DownloadCatalogTable. STATE is the download type column, TYPE
         * the download percentage and PAGE_INDEX the download size.
         */
        public static final String BOOK_ID = DownloadCatalogTable.COMIC_ID;
        public static final String CHAPTER_ID = DownloadCatalogTable.SECTION_ID;
        public static final String LAST_READ_TIME = DownloadCatalogTable.COMIC_UPDATE;
        public static final String STATE = DownloadCatalogTable.DOWNLOAD_TYPE;
        public static final String TYPE = DownloadCatalogTable.DOWNLOAD_PERCENTAGE;
        public static final String PAGE_INDEX = DownloadCatalogTable.DOWNLOAD_SIZE;
        public static final String JSON = DownloadCatalogTable.SUB_INFO;
        public static final String EXTRA = DownloadCatalogTable.CATALOG_INFO;
        public static final String FLAG = DownloadCatalogTable.DOWNLOAD_QUALITY;
        /**
         * These two are plain numbers set here, not read from DownloadCatalogTable.
         */
        public static final int LEVEL_1 = 1;
        public static final int COUNT_COLUMN = 5;
    }
}
