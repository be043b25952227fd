/*
 * Holds the cached metadata for one URL: etag, last-modified, length, expiry, file location and
 * content details. It can be filled from a database cursor, from an h object, or from a CacheFile
 * alone. getStatus combines the file's presence with the expiry and the validated flag to decide
 * whether a caller may use the file, must revalidate it, or must refetch it. toJsonString writes
 * the fields under short keys that the h constructor reads back, so the two must stay in step.
 */
package com.netease.http.cache;

import android.database.Cursor;

import c.a.g;
import c.a.h;

import com.netease.http.cache.db.CacheColumns;
import com.netease.store.CacheSource;
import com.netease.store.file.CacheFile;

/**
 * Class used for retrieving entries from the Http Cache.
 */
public class CacheEntry {
	
	/**
	 * Set only through markValidated; when true, getStatus skips the expiry check entirely.
	 */
	private boolean validated;

	public long rowId = -1;
	
	public String url;
	
	public String lastModified;
	
	public long contentLength;
	
	private static final int UNUSED_0 = 0;
	private static final int UNUSED_1 = 1;
	private static final int UNUSED_2 = 2;
	private static final int UNUSED_3 = 3;
	private static final int UNUSED_4 = 4;
	private static final int UNUSED_5 = 5;
	private static final int UNUSED_6 = 6;
	private static final int UNUSED_7 = 7;
	private static final int UNUSED_8 = 8;
	private static final int UNUSED_9 = 9;
	
	/**
	 * Projection for database queries; the Cursor constructor reads columns by position 0 to 9, so
	 * this order must match the order of reads there.
	 */
	public static String[] COLUMN_NAMES = { "_id",
			CacheColumns.COLUMN_LAST_MODIFY, CacheColumns.COLUMN_LENGTH,
			CacheColumns.COLUMN_ETAG, CacheColumns.COLUMN_EXPIRES_STRING,
			CacheColumns.COLUMN_EXPIRES, CacheColumns.COLUMN_PATH,
			CacheColumns.COLUMN_ENCODING, CacheColumns.COLUMN_CHARSET,
			CacheColumns.COLUMN_MIME, };
	
	public String etag;
	
	public String expiresString;
	
	/**
	 * Keys shared by toJsonString and the h constructor; note that charset is kept under cs.
	 */
	private static final String ETAG_KEY = "etag";
	private static final String LAST_MODIFIED_KEY = "lm";
	private static final String CONTENT_LENGTH_KEY = "cl";
	private static final String EXPIRES_STRING_KEY = "eps";
	private static final String EXPIRES_KEY = "ep";
	private static final String PATH_KEY = "path";
	private static final String CONTENT_STATE_KEY = "cs";
	private static final String CONTENT_ENCODING_KEY = "ce";
	private static final String MIME_KEY = "mime";
	
	public long expires;
	
	public CacheEntry() { }
	
	/**
	 * @param url 为键，值来自缓存库
	 * @param data 存储了缓存库信息的输入游标
	 */
	public CacheEntry(String url, Cursor data) {
		this.url = url;
		rowId = data.getInt(0);
		lastModified = data.getString(1);
		contentLength = data.getLong(2);
		etag = data.getString(3);
		expiresString = data.getString(4);
		expires = data.getLong(5);
		path = CacheSource.forPath(data.getString(6));
		encoding = data.getString(7);
		charset = data.getString(8);
		mime = data.getString(9);
	}
	
	public CacheEntry(String url, h obj) {
		this.url = url;
		etag = obj.r(ETAG_KEY);
		lastModified = obj.r(LAST_MODIFIED_KEY);
		contentLength = obj.q(CONTENT_LENGTH_KEY);
		expiresString = obj.r(EXPIRES_STRING_KEY);
		expires = obj.q(EXPIRES_KEY);
		path = CacheSource.forPath(obj.r(PATH_KEY));
		charset = obj.r(CONTENT_STATE_KEY);
		encoding = obj.r(CONTENT_ENCODING_KEY);
		mime = obj.r(MIME_KEY);
	}
	
	public CacheEntry(String url, CacheFile path) {
		this.url = url;
		this.path = path;
		// Entries built straight from a file count as validated, so getStatus reports VALID
		// whenever that file exists.
		markValidated();
	}
	
	public void markValidated() {
		validated = true;
	}
	
	public static final int STATUS_VALID = 1;
	public static final int STATUS_MISS = 2;
	public static final int STATUS_REVALIDATE = 3;
	
	/**
	 * Returns MISS when there is no file, and VALID when the entry is validated or not yet
	 * expired. Otherwise it returns REVALIDATE only if lastModified is non-empty; etag plays no
	 * part. For example, an unvalidated entry with expires 0 and lastModified set gives
	 * REVALIDATE, and with lastModified null gives MISS.
	 */
	public int getStatus() {
		int status = STATUS_VALID;
		if (path == null || !path.exists()) {
			status = STATUS_MISS;
		}
		else if (!validated && expires < System.currentTimeMillis()) {
			status = lastModified != null && lastModified.length() > 0
			? STATUS_REVALIDATE
			: STATUS_MISS;
		}
		return status;
	}
	
	public String toJsonString() {
		h obj = new h();
		try {
			if (etag != null) {
				obj.c(ETAG_KEY, etag);
			}
			if (lastModified != null) {
				obj.c(LAST_MODIFIED_KEY, lastModified);
			}
			// Zero or negative length and expiry are left out rather than written.
			if (contentLength > 0) {
				obj.b(CONTENT_LENGTH_KEY, contentLength);
			}
			if (expiresString != null) {
				obj.c(EXPIRES_STRING_KEY, expiresString);
			}
			if (expires > 0) {
				obj.b(EXPIRES_KEY, expires);
			}
			if (path != null) {
				obj.c(PATH_KEY, path.getPath());
			}
			if (charset != null) {
				obj.c(CONTENT_STATE_KEY, charset);
			}
			if (encoding != null) {
				obj.c(CONTENT_ENCODING_KEY, encoding);
			}
			if (mime != null) {
				obj.c(MIME_KEY, mime);
			}
		} catch (g e) {
			// If a g is thrown, the keys added before it stay in the returned string.
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	public CacheFile path;
	
	public String charset;
	
	public String encoding;
	
	public String mime;
	
	/**
	 * 设置过期时间
	 * @param expire 过期时间
	 */
	public void setExpires(long expire) {
		// Stored as given; getStatus compares it with System.currentTimeMillis, so it is read as
		// milliseconds since the epoch.
		this.expires = expire;
	}

}
