/*
 * Owns the schema of comic.db, which holds the account, comiczip, comicsection and comicsearch
 * tables. getInstance hands out one shared helper. onCreate builds all four tables in their
 * current form for a new database, while onUpgrade only patches a version-1 database by adding
 * account columns. Both paths must end at the same schema, so a column added in a create method
 * also needs an upgrade step.
 */
package com.netease.cartoonreader.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.core.NamedValue2;
import app.core.SchemaHelper;

import java.util.LinkedList;
import java.util.List;

public class ComicDBHelper extends SchemaHelper {

	/**
	 * Created lazily by getInstance and reused afterwards; nothing in this class resets it.
	 */
	private static ComicDBHelper instance = null;

	/**
	 * Returns the single helper, creating it on the first call with the given context; later calls
	 * ignore their context argument.
	 */
	public static ComicDBHelper getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new ComicDBHelper(context);
		}
		return instance;
	}
	
	public static final String DB_NAME = "comic.db";
	/**
	 * onUpgrade acts only when the old version is 1; a database at any other older version gets no
	 * changes.
	 */
	public static final int DB_VERSION = 2;

	private ComicDBHelper(Context context) {
		this(context, DB_NAME, null, DB_VERSION);
	}

	private ComicDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createAccountTable(db);
		createComicZipTables(db);
		createComicSectionTables(db);
        createComicSearchTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		if(oldVersion == newVersion)
		{
			return;
		}
		// Worked example: a database at version 1 opened with DB_VERSION 2 goes to case 1 and
		// gains expire, nonce and signature on the account table, while the other tables stay as
		// they are.
		switch (oldVersion)
		{
		case 1:
			upgradeFromVersion1(db);
			break;
		default:
			break;
		}
	}

	/**
	 * The unique constraint makes an insert with an existing user_id replace that row, so each
	 * user has at most one account row. Because user_id is nullable and SQLite treats NULL keys as
	 * distinct, rows without a user_id never replace each other.
	 */
	private void createAccountTable(SQLiteDatabase db)
	{
		final List<NamedValue2> accountColumns = new LinkedList<NamedValue2>();
		accountColumns.add(new NamedValue2(AccountTable.USER_ID, "INTEGER"));
		accountColumns.add(new NamedValue2(AccountTable.NAME, "TEXT NOT NULL"));
		accountColumns.add(new NamedValue2(AccountTable.PASSWORD, "TEXT"));
		accountColumns.add(new NamedValue2(AccountTable.NICKNAME, "TEXT"));
		accountColumns.add(new NamedValue2(AccountTable.KEY, "TEXT"));
		accountColumns.add(new NamedValue2(AccountTable.ACCOUNT_TYPE, "INTEGER"));
		accountColumns.add(new NamedValue2(AccountTable.MAIN, "INTEGER"));
        accountColumns.add(new NamedValue2(AccountTable.ACCOUNT_INFO, "TEXT"));
        accountColumns.add(new NamedValue2(AccountTable.ACCOUNT_MONTH_INFO, "TEXT"));
        accountColumns.add(new NamedValue2(AccountTable.ACCOUNT_OPERATION_INFO, "TEXT"));
        accountColumns.add(new NamedValue2(AccountTable.EXPIRE, "INTEGER"));
        accountColumns.add(new NamedValue2(AccountTable.NONCE, "TEXT"));
        accountColumns.add(new NamedValue2(AccountTable.SIGNATURE, "TEXT"));
        createTable(db, AccountTable.TABLE_NAME, accountColumns, "UNIQUE (" + AccountColumns.USER_ID + ") ON CONFLICT REPLACE");
	}


	/**
	 * One row per (comic_id, section_id), with a repeat insert replacing the old row;
	 * filezip_index covers the same pair for lookups.
	 */
	private void createComicZipTables(SQLiteDatabase db){
		final List<NamedValue2> comiczipColumns = new LinkedList<NamedValue2>();
		comiczipColumns.add(new NamedValue2(ComicZipTable.COMIC_ID, "TEXT NOT NULL"));
		comiczipColumns.add(new NamedValue2(ComicZipTable.SECTION_ID, "TEXT NOT NULL"));
		comiczipColumns.add(new NamedValue2(ComicZipTable.COMIC_UPDATE, "INTEGER"));
		comiczipColumns.add(new NamedValue2(ComicZipTable.CIPHER, "TEXT"));
		comiczipColumns.add(new NamedValue2(ComicZipTable.NONCE, "TEXT"));
		createTable(db, ComicZipTable.TABLE_NAME, comiczipColumns, "UNIQUE (" + ComicZipTable.COMIC_ID + "," + ComicZipTable.SECTION_ID + ") ON CONFLICT REPLACE");
		createIndex(db, "filezip_index", ComicZipTable.TABLE_NAME, ComicZipTable.COMIC_ID + "," + ComicZipTable.SECTION_ID);
	}

	/**
	 * Follows the same pattern as comiczip, keyed one level deeper by pic_id, with a matching
	 * three-column index.
	 */
	private void createComicSectionTables(SQLiteDatabase db){
		final List<NamedValue2> comicsectionColumns = new LinkedList<NamedValue2>();
		comicsectionColumns.add(new NamedValue2(ComicSectionTable.COMIC_ID, "TEXT NOT NULL"));
		comicsectionColumns.add(new NamedValue2(ComicSectionTable.SECTION_ID, "TEXT NOT NULL"));
		comicsectionColumns.add(new NamedValue2(ComicSectionTable.PIC_ID, "TEXT NOT NULL"));
		comicsectionColumns.add(new NamedValue2(ComicSectionTable.COMIC_UPDATE, "INTEGER"));
		comicsectionColumns.add(new NamedValue2(ComicSectionTable.CIPHER, "TEXT"));
		comicsectionColumns.add(new NamedValue2(ComicSectionTable.NONCE, "TEXT"));
		createTable(db, ComicSectionTable.TABLE_NAME, comicsectionColumns, "UNIQUE (" + ComicSectionTable.COMIC_ID + "," + ComicSectionTable.SECTION_ID + "," + ComicSectionTable.PIC_ID + ") ON CONFLICT REPLACE");
		createIndex(db, "filesection_index", ComicSectionTable.TABLE_NAME, ComicSectionTable.COMIC_ID + "," + ComicSectionTable.SECTION_ID + "," + ComicSectionTable.PIC_ID);
	}

    /**
     * One row per (user_id, content): saving the same text again for a user replaces the row, so a
     * newer timestamp can be stored without creating a duplicate.
     */
    private void createComicSearchTable(SQLiteDatabase db){
        final List<NamedValue2> comicsearchColumns = new LinkedList<NamedValue2>();
        comicsearchColumns.add(new NamedValue2(ComicSearchTable.USER_ID, "INTEGER"));
        comicsearchColumns.add(new NamedValue2(ComicSearchTable.CONTENT, "TEXT NOT NULL"));
        comicsearchColumns.add(new NamedValue2(ComicSearchTable.TIMESTAMP, "INTEGER"));
        createTable(db, ComicSearchTable.TABLE_NAME, comicsearchColumns, "UNIQUE (" + ComicSearchTable.USER_ID + "," + ComicSearchTable.CONTENT + ") ON CONFLICT REPLACE");
    }

    /**
     * Brings a version-1 account table in line with createAccountTable by adding its last three
     * columns; if any of them already exists, SQLite rejects the ALTER and execSQL throws.
     */
    private void upgradeFromVersion1(SQLiteDatabase db)
    {
        //account table should add expire,nonce,signature columns
        addColumn(db, AccountTable.TABLE_NAME, AccountTable.EXPIRE, " INTEGER");
        addColumn(db, AccountTable.TABLE_NAME, AccountTable.NONCE, " TEXT");
        addColumn(db, AccountTable.TABLE_NAME, AccountTable.SIGNATURE, " TEXT");
    }
    /**
     * Builds one ALTER TABLE statement by concatenation; for example, table account, column expire
     * and type " INTEGER" give ALTER TABLE account ADD COLUMN expire  INTEGER, where the leading
     * space in type adds a harmless extra blank. Names are inserted unquoted, so they must be
     * plain identifiers.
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
