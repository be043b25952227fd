/*
 * Keeps cache entries as rows of the hcache table, reached through a single lazily created
 * HttpCacheDBProvider and the application context from AppContext. Each operation does nothing, or
 * returns null, when that context is missing.
 */
package com.netease.http.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.core.AppContext;
import com.netease.base.Prioritizable;
import com.netease.db.BaseDao;
import com.netease.http.cache.CacheEntry;
import com.netease.http.cache.CacheStore;

public class DbCacheStore extends BaseDao implements Prioritizable,
		CacheStore {

	public static String AUTHORITY = "http_cache";
	
	public static String DB_FILE_NAME = "http_cache.db";
	private static HttpCacheDBProvider provider = null;

	/**
	 * Synchronized so that concurrent first calls share one provider; the first context passed is
	 * kept.
	 */
	private static synchronized HttpCacheDBProvider getProvider(Context ctx){
		if(provider == null){
			provider =new  HttpCacheDBProvider(ctx);
		}
		return provider;
		
	}
	public static DbCacheStore create() {
		return new DbCacheStore();
	}
	
	@Override
	public void save(CacheEntry e) {
		Context ctx = AppContext.getContext();
		// Entries without a file are not saved; an existing row for the same url is replaced by
		// the table's unique constraint.
		if (ctx != null && e != null && e.path != null) {
			ContentValues values = new ContentValues();
			values.put(CacheColumns.COLUMN_URL, e.url);
			values.put(CacheColumns.COLUMN_LAST_MODIFY, e.lastModified);
			values.put(CacheColumns.COLUMN_LENGTH, e.contentLength);
			values.put(CacheColumns.COLUMN_ETAG, e.etag);
			values.put(CacheColumns.COLUMN_EXPIRES_STRING, e.expiresString);
			values.put(CacheColumns.COLUMN_EXPIRES, e.expires);
			values.put(CacheColumns.COLUMN_PATH, e.path.getPath());
			values.put(CacheColumns.COLUMN_ENCODING, e.encoding);
			values.put(CacheColumns.COLUMN_CHARSET, e.charset);
			values.put(CacheColumns.COLUMN_MIME, e.mime);
			getProvider(ctx).insert(CacheColumns.CONTENT_URI, values);
		}
	}
	
	@Override
	public CacheEntry load(String url) {
		CacheEntry ret = null;
		Context ctx = AppContext.getContext();
		if (ctx != null && url != null) {
			Cursor cur = getProvider(ctx).query(
					CacheColumns.CONTENT_URI, CacheEntry.COLUMN_NAMES
					, CacheColumns.COLUMN_URL + "=?", new String[]{url}
					, null);
			if (cur != null) {
				// Only the first matching row is used; there is at most one because url is unique.
				if (cur.moveToFirst()) {
					CacheEntry e = new CacheEntry(url, cur);
					// A row whose file is gone yields null, but the row stays in the table.
					if (e.path != null && e.path.exists()) {
						ret = e;
					}
				}
				cur.close();
			}
		}
		return ret;
	}
	
	@Override
	public void remove2(String url) {
		Context ctx = AppContext.getContext();
		if (ctx != null && url != null) {
			// Deletes only the row; the cached file is left on disk.
			getProvider(ctx).delete(CacheColumns.CONTENT_URI
					, CacheColumns.COLUMN_URL + "=?", new String[]{url});
		}
	}
	
	@Override
	public void clear2() {
		Context ctx = AppContext.getContext();
		if (ctx != null) {
			getProvider(ctx).delete(CacheColumns.CONTENT_URI, null, null);
		}
	}

}
