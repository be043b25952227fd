/*
 * Owns the schema of subcomic.db and its ten tables. getInstance returns one shared helper, but
 * closes and rebuilds it when AccountStore reports a different current user id than the one
 * recorded when the helper was made. onCreate builds every table in its current form, while
 * onUpgrade brings version 1 or 2 databases up to DB_VERSION 3 by creating tables and adding
 * columns. Both paths must produce the same schema, so each column added to a create method also
 * needs an upgrade step.
 */
package com.netease.cartoonreader.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.netease.cartoonreader.data.AccountStore;
import app.core.NamedValue2;
import app.core.SchemaHelper;
import com.netease.log.Logger;

import java.util.LinkedList;
import java.util.List;

public class SubComicDBHelper extends SchemaHelper {
	
    private static final String TAG = "SubComicSQLOpenHelper";
	/**
	 * The shared helper, which getInstance closes and replaces when the user changes; a reference
	 * held across a user change may point at a closed helper, so callers fetch it again instead of
	 * keeping it.
	 */
	private static SubComicDBHelper instance = null;
	/**
	 * The current user id read when instance was last created; it is null before the first
	 * creation, and also null if AccountStore returned null at that time.
	 */
	private static String cachedUserId = null;

	/**
	 * Synchronized so that the check, close and recreate sequence on the two static fields runs as
	 * one step among callers of this method.
	 */
	public static synchronized SubComicDBHelper getInstance(Context context)
	{
		String userId = AccountStore.getCurrentUserId();

		// Reopen the helper when the current user has changed
		if(cachedUserId == null) {
			// The helper was made with no user id; once a non-empty id appears, that helper is
			// closed so that a new one is made below, while a null or empty id keeps the existing
			// one.
			if(TextUtils.isEmpty(userId) == false && instance != null){
				instance.close();
				instance = null;
				Logger.log(TAG, "SubComicSQLOpenHelper Recreate user id is null");
			}
		}else if(instance != null && !cachedUserId.equals(AccountStore.getCurrentUserId())) {
			// Reached when a helper exists and the recorded id differs from AccountStore's current
			// one; for example, a helper made for user 100 when the current user is 200 is closed
			// here and rebuilt below with cachedUserId 200.
			instance.close();
			instance = null;
			Logger.log(TAG, "SubComicSQLOpenHelper Recreate ");
		}
		// Null only on the first call or right after a close above; otherwise the existing helper
		// is returned unchanged.
		if (instance == null)
		{
			instance = new SubComicDBHelper(context);
			// Recorded after construction so that later calls compare against the user this helper
			// was made for; the value may be null or empty.
			cachedUserId = AccountStore.getCurrentUserId();
			Logger.log(TAG, "new SubComicSQLOpenHelper  mUid is " + cachedUserId);
		}
		return instance;
	}
	
	public static final String DB_NAME = "subcomic.db";
	/**
	 * onUpgrade handles old versions 1 and 2 toward this value; a database at any other older
	 * version gets no changes.
	 */
	public static final int DB_VERSION = 3;

	private SubComicDBHelper(Context context) {
		this(context, DB_NAME, null, DB_VERSION);
	}

	private SubComicDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds every table directly in its latest form, including the tables and columns that
		// onUpgrade adds to older databases.
		createSubComicTable(db);
        createCatalogTable(db);
        createDownloadInfoTable(db);
        createDownloadCatalogTable(db);
        createComicMarkTable(db);
        createComicHistoryTable(db);
        createComicActionTable(db);
        createComicAssistTable(db);
        createPrivateMessageTable(db);
        createPayListTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		if(oldVersion == newVersion)
		{
			return;
		}
		// Each case lists every step from its version to 3 explicitly, so case 1 repeats
		// addHistoryTimeColumn instead of falling through. For example, going from 1 to 3 creates
		// privatemessage and paylist, adds has_new to subcomic and comichistory and pay_update to
		// comicassist, then adds history_time to comichistory.
		switch (oldVersion)
		{
		case 1:
			upgradeFromVersion1(db);
            addHistoryTimeColumn(db);
			break;
        case 2:
            addHistoryTimeColumn(db);
			break;
		default:
			break;
		}
	}

    /**
     * One row per comic_id, with a repeat insert replacing the old row; has_new belongs to the
     * fresh schema and is also added by upgradeFromVersion1.
     */
    private void createSubComicTable(SQLiteDatabase db)
    {
        final List<NamedValue2> subcomicColumns = new LinkedList<NamedValue2>();
		subcomicColumns.add(new NamedValue2(SubComicTable.COMIC_ID, "TEXT NOT NULL"));
		subcomicColumns.add(new NamedValue2(SubComicTable.COMIC_UPDATE, "INTEGER"));
		subcomicColumns.add(new NamedValue2(SubComicTable.VIP, "INTEGER"));
		subcomicColumns.add(new NamedValue2(SubComicTable.PAYMENT, "INTEGER"));
		subcomicColumns.add(new NamedValue2(SubComicTable.DOWNLOAD_COUNT, "INTEGER"));
		subcomicColumns.add(new NamedValue2(SubComicTable.READ_PERCENTAGE, "INTEGER"));
		subcomicColumns.add(new NamedValue2(SubComicTable.OTHER_INFO, "TEXT"));
        subcomicColumns.add(new NamedValue2(SubComicTable.COMIC_ORDER, "INTEGER"));
		subcomicColumns.add(new NamedValue2(SubComicTable.LAST_SECTION, "TEXT"));
		subcomicColumns.add(new NamedValue2(SubComicTable.LAST_SECTION_TITLE, "TEXT"));
		subcomicColumns.add(new NamedValue2(SubComicTable.LAST_SECTION_INDEX, "INTEGER"));
        subcomicColumns.add(new NamedValue2(SubComicTable.HAS_NEW, "INTEGER"));
		createTable(db, SubComicTable.TABLE_NAME, subcomicColumns, "UNIQUE (" + SubComicTable.COMIC_ID + ") ON CONFLICT REPLACE");
    }

    /**
     * One row per (comic_id, section_id), with catalog_index on the same pair.
     */
    private void createCatalogTable(SQLiteDatabase db)
    {
        final List<NamedValue2> comiczipColumns = new LinkedList<NamedValue2>();
		comiczipColumns.add(new NamedValue2(ComicCatalogTable.COMIC_ID, "TEXT NOT NULL"));
		comiczipColumns.add(new NamedValue2(ComicCatalogTable.SECTION_ID, "TEXT NOT NULL"));
		comiczipColumns.add(new NamedValue2(ComicCatalogTable.COMIC_UPDATE, "INTEGER"));
		comiczipColumns.add(new NamedValue2(ComicCatalogTable.VIP, "INTEGER"));
		comiczipColumns.add(new NamedValue2(ComicCatalogTable.PAYMENT, "INTEGER"));
		comiczipColumns.add(new NamedValue2(ComicCatalogTable.DOWNLOAD_PERCENTAGE, "INTEGER"));
		createTable(db, ComicCatalogTable.TABLE_NAME, comiczipColumns, "UNIQUE (" + ComicCatalogTable.COMIC_ID + "," + ComicCatalogTable.SECTION_ID + ") ON CONFLICT REPLACE");
		createIndex(db, "catalog_index", ComicCatalogTable.TABLE_NAME, ComicCatalogTable.COMIC_ID + "," + ComicCatalogTable.SECTION_ID);
    }

    /**
     * The table name is a literal, the same one listed in ComicDatabaseConfig, so the two must
     * change together; the table keeps one row per comic_id.
     */
    private void createDownloadInfoTable(SQLiteDatabase db)
    {
        final List<NamedValue2> downloadInfoColumns = new LinkedList<NamedValue2>();
		downloadInfoColumns.add(new NamedValue2(DownloadInfoContract.COLUMN_COMIC_ID, "TEXT NOT NULL"));
		downloadInfoColumns.add(new NamedValue2(DownloadInfoContract.COLUMN_COMIC_UPDATE, "INTEGER"));
        downloadInfoColumns.add(new NamedValue2(DownloadInfoContract.COLUMN_DOWNLOAD_COUNT, "INTEGER"));
        downloadInfoColumns.add(new NamedValue2(DownloadInfoContract.COLUMN_OTHER_INFO, "TEXT"));
        createTable(db, "downloadinfo", downloadInfoColumns, "UNIQUE (" + DownloadInfoContract.COLUMN_COMIC_ID + ") ON CONFLICT REPLACE");
    }

    /**
     * One row per (comic_id, section_id), replacing on repeat; unlike the catalog table, no index
     * is created here.
     */
    private void createDownloadCatalogTable(SQLiteDatabase db)
    {
        final List<NamedValue2> downloadCatalogColumns = new LinkedList<NamedValue2>();
        downloadCatalogColumns.add(new NamedValue2(DownloadCatalogTable.COMIC_ID, "TEXT NOT NULL"));
        downloadCatalogColumns.add(new NamedValue2(DownloadCatalogTable.SECTION_ID, "TEXT NOT NULL"));
        downloadCatalogColumns.add(new NamedValue2(DownloadCatalogTable.COMIC_UPDATE, "INTEGER"));
   		downloadCatalogColumns.add(new NamedValue2(DownloadCatalogTable.DOWNLOAD_TYPE, "INTEGER"));
        downloadCatalogColumns.add(new NamedValue2(DownloadCatalogTable.DOWNLOAD_PERCENTAGE, "INTEGER"));
        downloadCatalogColumns.add(new NamedValue2(DownloadCatalogTable.DOWNLOAD_SIZE, "INTEGER"));
        downloadCatalogColumns.add(new NamedValue2(DownloadCatalogTable.SUB_INFO, "TEXT"));
        downloadCatalogColumns.add(new NamedValue2(DownloadCatalogTable.CATALOG_INFO, "TEXT"));
        downloadCatalogColumns.add(new NamedValue2(DownloadCatalogTable.DOWNLOAD_QUALITY, "INTEGER"));
        createTable(db, DownloadCatalogTable.TABLE_NAME, downloadCatalogColumns, "UNIQUE (" + DownloadCatalogTable.COMIC_ID + "," + DownloadCatalogTable.SECTION_ID + ") ON CONFLICT REPLACE");
    }

    /**
     * Keyed on four columns, so one pic_id can hold several marks told apart by mark_index;
     * mark_index is nullable, and since SQLite keeps NULLs distinct, rows without it never replace
     * each other.
     */
    private void createComicMarkTable(SQLiteDatabase db)
    {
        final List<NamedValue2> comicMarkColumns = new LinkedList<NamedValue2>();
        comicMarkColumns.add(new NamedValue2(ComicMarkTable.COMIC_ID, "TEXT NOT NULL"));
		comicMarkColumns.add(new NamedValue2(ComicMarkTable.SECTION_ID, "TEXT NOT NULL"));
		comicMarkColumns.add(new NamedValue2(ComicMarkTable.PIC_ID, "TEXT NOT NULL"));
		comicMarkColumns.add(new NamedValue2(ComicMarkTable.COMIC_UPDATE, "INTEGER"));
		comicMarkColumns.add(new NamedValue2(ComicMarkTable.CREATE_TIME, "INTEGER"));
		comicMarkColumns.add(new NamedValue2(ComicMarkTable.MARK_INDEX, "INTEGER"));
		comicMarkColumns.add(new NamedValue2(ComicMarkTable.MARK_TEXT, "TEXT"));
        createTable(db, ComicMarkTable.TABLE_NAME, comicMarkColumns, "UNIQUE (" + ComicMarkTable.COMIC_ID + "," + ComicMarkTable.SECTION_ID + "," + ComicMarkTable.PIC_ID + "," + ComicMarkTable.MARK_INDEX + ") ON CONFLICT REPLACE");
    }

    /**
     * Has the same columns as subcomic plus history_time, with one row per comic_id; has_new and
     * history_time are also added by the upgrade steps.
     */
    private void createComicHistoryTable(SQLiteDatabase db)
    {
        final List<NamedValue2> historyColumns = new LinkedList<NamedValue2>();
        historyColumns.add(new NamedValue2(ComicHistoryTable.COMIC_ID, "TEXT NOT NULL"));
		historyColumns.add(new NamedValue2(ComicHistoryTable.COMIC_UPDATE, "INTEGER"));
		historyColumns.add(new NamedValue2(ComicHistoryTable.VIP, "INTEGER"));
		historyColumns.add(new NamedValue2(ComicHistoryTable.PAYMENT, "INTEGER"));
		historyColumns.add(new NamedValue2(ComicHistoryTable.DOWNLOAD_COUNT, "INTEGER"));
		historyColumns.add(new NamedValue2(ComicHistoryTable.READ_PERCENTAGE, "INTEGER"));
		historyColumns.add(new NamedValue2(ComicHistoryTable.OTHER_INFO, "TEXT"));
        historyColumns.add(new NamedValue2(ComicHistoryTable.COMIC_ORDER, "INTEGER"));
		historyColumns.add(new NamedValue2(ComicHistoryTable.LAST_SECTION, "TEXT"));
		historyColumns.add(new NamedValue2(ComicHistoryTable.LAST_SECTION_TITLE, "TEXT"));
		historyColumns.add(new NamedValue2(ComicHistoryTable.LAST_SECTION_INDEX, "INTEGER"));
        historyColumns.add(new NamedValue2(ComicHistoryTable.HAS_NEW, "INTEGER"));
        historyColumns.add(new NamedValue2(ComicHistoryTable.HISTORY_TIME, "INTEGER"));
		createTable(db, ComicHistoryTable.TABLE_NAME, historyColumns, "UNIQUE (" + ComicHistoryTable.COMIC_ID + ") ON CONFLICT REPLACE");
    }
    
    /**
     * No unique constraint is given (null is passed), so every insert adds a row and duplicates
     * are kept.
     */
    private void createComicActionTable(SQLiteDatabase db)
    {
        final List<NamedValue2> actionColumns = new LinkedList<NamedValue2>();
        actionColumns.add(new NamedValue2(ComicActionTable.ACTION_TYPE, "INTEGER"));
        actionColumns.add(new NamedValue2(ComicActionTable.ACTION_COMIC_ID, "TEXT"));
        actionColumns.add(new NamedValue2(ComicActionTable.ACTION_INFO, "TEXT"));
        createTable(db, ComicActionTable.TABLE_NAME, actionColumns, null);
    }
    
    /**
     * One row per assist_comic_id; assist_pay_update is also added to version-1 databases by
     * upgradeFromVersion1.
     */
    private void createComicAssistTable(SQLiteDatabase db)
    {
        final List<NamedValue2> assistColumns = new LinkedList<NamedValue2>();
        assistColumns.add(new NamedValue2(ComicAssistTable.ASSIST_COMIC_ID, "TEXT NOT NULL"));
		assistColumns.add(new NamedValue2(ComicAssistTable.ASSIST_MARK_UPDATE, "INTEGER"));
		assistColumns.add(new NamedValue2(ComicAssistTable.ASSIST_PRO_UPDATE, "INTEGER"));
		assistColumns.add(new NamedValue2(ComicAssistTable.ASSIST_COMIC_DETAIL, "TEXT"));
        assistColumns.add(new NamedValue2(ComicAssistTable.ASSIST_PAY_UPDATE, "INTEGER"));
		createTable(db, ComicAssistTable.TABLE_NAME, assistColumns, "UNIQUE (" + ComicAssistTable.ASSIST_COMIC_ID + ") ON CONFLICT REPLACE");
    }
    
    /**
     * Also called by upgradeFromVersion1, so this definition is what both new and upgraded
     * databases get; one row is kept per message_id.
     */
    private void createPrivateMessageTable(SQLiteDatabase db)
    {
        final List<NamedValue2> pmColumns = new LinkedList<NamedValue2>();
        pmColumns.add(new NamedValue2(PrivateMessageTable.MESSAGE_ID, "INTEGER"));
        pmColumns.add(new NamedValue2(PrivateMessageTable.MESSAGE_CONTENT, "TEXT"));
        pmColumns.add(new NamedValue2(PrivateMessageTable.MESSAGE_SEND_TIME, "INTEGER"));
        pmColumns.add(new NamedValue2(PrivateMessageTable.MESSAGE_TYPE, "INTEGER"));
        pmColumns.add(new NamedValue2(PrivateMessageTable.MESSAGE_GROUP_ID, "INTEGER"));
        pmColumns.add(new NamedValue2(PrivateMessageTable.MESSAGE_UPDATE, "INTEGER"));
        pmColumns.add(new NamedValue2(PrivateMessageTable.MESSAGE_FROM_UID, "INTEGER"));
        pmColumns.add(new NamedValue2(PrivateMessageTable.MESSAGE_FROM_NAME, "TEXT"));
        pmColumns.add(new NamedValue2(PrivateMessageTable.MESSAGE_FROM_AVA, "TEXT"));
        pmColumns.add(new NamedValue2(PrivateMessageTable.MESSAGE_TO_UID, "INTEGER"));
        pmColumns.add(new NamedValue2(PrivateMessageTable.MESSAGE_TO_NAME, "TEXT"));
        pmColumns.add(new NamedValue2(PrivateMessageTable.MESSAGE_TO_AVA, "TEXT"));
        createTable(db, PrivateMessageTable.TABLE_NAME, pmColumns, "UNIQUE (" + PrivateMessageTable.MESSAGE_ID + ") ON CONFLICT REPLACE");
    }

    /**
     * Also called from upgradeFromVersion1; rows are unique on (comic_id, section_id), but
     * section_id is nullable and SQLite treats NULLs as distinct, so rows with a null section_id
     * do not replace each other.
     */
    private void createPayListTable(SQLiteDatabase db)
    {
        final List<NamedValue2> payListColumns = new LinkedList<NamedValue2>();
        payListColumns.add(new NamedValue2(PayListTable.COMIC_ID, "TEXT NOT NULL"));
        payListColumns.add(new NamedValue2(PayListTable.PAY_UPDATE, "INTEGER"));
        payListColumns.add(new NamedValue2(PayListTable.SECTION_ID, "TEXT"));
        payListColumns.add(new NamedValue2(PayListTable.COMIC_PAYMENT, "INTEGER"));
        createTable(db, PayListTable.TABLE_NAME, payListColumns, "UNIQUE (" + PayListTable.COMIC_ID + "," + PayListTable.SECTION_ID + ") ON CONFLICT REPLACE");
     }

    /**
     * The two new tables and three new columns do not depend on each other, so their order inside
     * is free. Each ALTER fails if its column already exists, so this must run only on a real
     * version-1 database.
     */
    private void upgradeFromVersion1(SQLiteDatabase db)
    {
        //add private message and pay list tables
        createPrivateMessageTable(db);
        createPayListTable(db);
        //subcomic table should add has_new columns
        addColumn(db, SubComicTable.TABLE_NAME, SubComicTable.HAS_NEW, " INTEGER");
        //history table should add has_new columns
        addColumn(db, ComicHistoryTable.TABLE_NAME, ComicHistoryTable.HAS_NEW, " INTEGER");
        //assist table should add pay_update columns
        addColumn(db, ComicAssistTable.TABLE_NAME, ComicAssistTable.ASSIST_PAY_UPDATE, " INTEGER");
    }

    /**
     * Shared by cases 1 and 2 of onUpgrade; in case 1 it runs after upgradeFromVersion1.
     */
    private void addHistoryTimeColumn(SQLiteDatabase db)
    {
        addColumn(db, ComicHistoryTable.TABLE_NAME, ComicHistoryTable.HISTORY_TIME, " INTEGER");
    }

    /**
     * Builds the same statement as ComicDBHelper's helper: table comichistory, column history_time
     * and type " INTEGER" give ALTER TABLE comichistory ADD COLUMN history_time  INTEGER. A
     * failing statement throws from execSQL, and the remaining upgrade steps do not run.
     */
    private static void addColumn(SQLiteDatabase db, String table, String column, String type)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("ALTER TABLE").append(' ')
                .append(table).append(' ')
                .append("ADD COLUMN").append(' ')
                .append(column).append(' ')
                .append(type);
        db.execSQL(buffer.toString());
    }
}
