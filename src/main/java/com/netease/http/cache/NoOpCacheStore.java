/*
 * Store that keeps no records. Saves and key discards do nothing, while loads and removals still
 * act on the file that CacheSource maps the URL to.
 */
package com.netease.http.cache;

import com.netease.store.CacheSource;

/**
 * 空缓存，不保存任何信息
 */
public class NoOpCacheStore implements CacheStore {
	
	public static CacheStore create() {
		return new NoOpCacheStore();
	}
	
    public static void discard(CacheEntry entry) {
    	
    }
    
    public static void discardKey(String url) {
    	
    }
    
    public static CacheEntry createEntry(String url) {
    	return new CacheEntry(url, CacheSource.forUrl(url));
    }

	@Override
	public void save(CacheEntry e) {
		discard(e);
	}

	@Override
	public CacheEntry load(String url) {
		// The entry is not validated, its url is unset, expires is 0 and lastModified is null, so
		// getStatus gives MISS even when the file exists.
		CacheEntry e = new CacheEntry();
		e.path = CacheSource.forUrl(url);
		return e;
	}

	@Override
	public void clear2() {
		
	}

	@Override
	public void remove2(String url) {
		CacheSource.forUrl(url).delete();
	}

}
