/*
 * Routes cache loads, saves and evictions for a Request to a backing store chosen from the
 * storageFlags bits. Range-enabled requests go to a real store: database first, then preferences,
 * then the no-op store. Requests that only have caching enabled get an entry made from the URL's
 * file, and their saves and key evictions do nothing. The URL built by the request is the key
 * throughout.
 */
package com.netease.http.cache;

import com.netease.base.Prioritizable;
import com.netease.check.Checks;
import com.netease.http.Request;
import com.netease.http.cache.db.DbCacheStore;
import com.netease.http.cache.prefs.PrefsCacheStore;
import com.netease.store.CacheSource;

public class CacheManager implements Prioritizable {
	
	private static final boolean DEBUG_ENABLED = false;

	public static final short FLAG_DATABASE = 1;
	public static final short FLAG_PREFS    = 1 << 1;
	public static final short FLAG_DEFAULT = 1 << 2;
	
	/**
	 * All three bits are set by default, so pickStore returns a DbCacheStore unless this value is
	 * changed.
	 */
	public static short storageFlags = FLAG_DATABASE
									 | FLAG_PREFS
									 | FLAG_DEFAULT;

	private static boolean usesDatabase() {
		return (storageFlags & FLAG_DATABASE) != 0;
	}
	
	private static boolean usesPrefs() {
		return (storageFlags & FLAG_PREFS) != 0;
	}
	
	private static boolean usesDefault() {
		return true;
	}
	
	/**
	 * Deletes the cached file first, then the record under the entry's url in whichever store is
	 * picked.
	 */
	public static void evictEntry(CacheEntry e) {
		if (e != null) {
			if (e.path != null) {
				e.path.delete();
			}
			CacheStore cacheStore = pickStore();
			if (cacheStore != null) {
				cacheStore.remove2(e.url);
			}
		}
	}
	
	/**
	 * 从HTTP更新失效缓存，洗掉老的记录，并删掉对应的文案
	 */
	public static void evict(Request r) {
		if (r != null) {
			if (r.isRangeEnabled()) {
				CacheSource.forUrl(r.buildUrl()).delete();
				CacheStore cacheStore = pickStore();
				if (cacheStore != null) {
					cacheStore.remove2(r.buildUrl());
				}
			}
			else if (r.isCacheEnabled()) {
				// discardKey has an empty body, so both the file and any record stay.
				NoOpCacheStore.discardKey(r.buildUrl());
			}
		}
	}
	
	/**
	 * 加载缓存记录
	 * @param r	加载请求
	 */
	public static CacheEntry load(Request r) {
		Checks.notNull(r);
		CacheEntry e = null;
		if (r.isRangeEnabled()) {
			CacheStore cacheStore = pickStore();
			if (cacheStore != null) {
				// May be null when the store has no record for the URL, or when the database store
				// finds the file gone.
				e = cacheStore.load(r.buildUrl());
			}
		}
		else if (r.isCacheEnabled() && usesDefault()) {
			// default
			e = NoOpCacheStore.createEntry(r.buildUrl());
		}
		// Null when the request has neither range nor cache enabled. A default entry is validated,
		// so its status is VALID if the file exists and MISS otherwise.
		return e;
	}

	/**
	 * 存储对应url的文案
	 */
	public static void store(Request r, CacheEntry e) {
		if (r.isRangeEnabled()) {
			CacheStore cacheStore = pickStore();
			if (cacheStore != null) {
				cacheStore.save(e);
			}
		}
		else if (r.isCacheEnabled() && usesDefault()) {
			// default
			NoOpCacheStore.discard(e);
		}
	}

	/**
	 * Creates a new store on each call; database wins over prefs, and the no-op store is used only
	 * when neither bit is set.
	 */
	private static CacheStore pickStore() {
		CacheStore cacheStore = null ;
		if (usesDatabase()) {
			cacheStore = DbCacheStore.create();
		}
		else if (usesPrefs()) {
			cacheStore = PrefsCacheStore.create();
		}
		else if (usesDefault()) {
			cacheStore = NoOpCacheStore.create();
		}
		return cacheStore;
	}
}
