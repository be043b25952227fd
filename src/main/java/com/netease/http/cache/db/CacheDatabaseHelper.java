/*
 * Creates the hcache SQLite table in the file named by DbCacheStore.DB_FILE_NAME and rebuilds it
 * when the version changes. Each row holds one URL's cache metadata, and url is unique.
 */
package com.netease.http.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.core.NamedValue2;
import app.core.SchemaHelper;

import java.util.LinkedList;
import java.util.List;

public class CacheDatabaseHelper extends SchemaHelper {

	private static final int VERSION = 1;
	private static CacheDatabaseHelper instance = null;
	
	/**
	 * Lazily creates one shared helper from the first context passed; later contexts are ignored.
	 */
	public static CacheDatabaseHelper getInstance(Context ctx){
		if(instance == null){
			instance =new CacheDatabaseHelper(ctx);
		}
		return instance;
		
	}
	
	public CacheDatabaseHelper(Context context) {
		super(context, DbCacheStore.DB_FILE_NAME, null, VERSION);
	}
	
	@Override
	protected void dropAllTables(SQLiteDatabase db) {
		dropTables(db, CacheTables.TABLES);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping before recreating means an upgrade discards all cached rows; the cached files
		// are not touched here.
		dropTables(db, CacheTables.TABLES);
		createTable(db);
	}
	
	private void createTable(SQLiteDatabase db) {
		List<NamedValue2> items = new LinkedList<NamedValue2>();
		// The first column is _id, so CacheEntry can read it as the row id at cursor index 0.
		items.add(new NamedValue2("_id",
				"INTEGER PRIMARY KEY AUTOINCREMENT"));
		items.add(new NamedValue2(CacheColumns.COLUMN_URL, "TEXT NOT NULL"));
		items.add(new NamedValue2(CacheColumns.COLUMN_LAST_MODIFY, "TEXT"));
		items.add(new NamedValue2(CacheColumns.COLUMN_LENGTH, "INTEGER"));
		items.add(new NamedValue2(CacheColumns.COLUMN_CONTENT_TYPE, "TEXT"));
		items.add(new NamedValue2(CacheColumns.COLUMN_ETAG, "TEXT"));
		items.add(new NamedValue2(CacheColumns.COLUMN_EXPIRES_STRING, "TEXT"));
		items.add(new NamedValue2(CacheColumns.COLUMN_EXPIRES, "INTEGER"));
		items.add(new NamedValue2(CacheColumns.COLUMN_PATH, "TEXT"));
		items.add(new NamedValue2(CacheColumns.COLUMN_ENCODING, "TEXT"));
		items.add(new NamedValue2(CacheColumns.COLUMN_CHARSET, "TEXT"));
		items.add(new NamedValue2(CacheColumns.COLUMN_MIME, "TEXT"));
		items.add(new NamedValue2(CacheColumns.COLUMN_DATA_TYPE, "INTEGER"));
		items.add(new NamedValue2(CacheColumns.COLUMN_DATA, "TEXT"));
		// With ON CONFLICT REPLACE, inserting a row for a URL already present replaces the old
		// row, which is how DbCacheStore.save updates an entry.
		createTable(db, CacheColumns.TABLE_NAME, items, "UNIQUE (url) ON CONFLICT REPLACE");
	}

}
