/*
 * Keeps each cache entry as one string in the private httpcache preferences, keyed by URL. It
 * writes with CacheEntry.toJsonString and reads with the h constructor. Each call fetches the
 * preferences from AppContext and does nothing when no context is available.
 */
package com.netease.http.cache.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import c.a.g;
import c.a.h;

import app.core.AppContext;
import com.netease.base.Prioritizable;
import com.netease.check.Checks;
import com.netease.http.cache.CacheEntry;
import com.netease.http.cache.CacheStore;

public class PrefsCacheStore implements Prioritizable, CacheStore {
	
	public static String PREFS_NAME = "httpcache";
	
	public static PrefsCacheStore create() {
		return new PrefsCacheStore();
	}
	
	@Override
	public void save(CacheEntry e) {
		Checks.notNull(e);
		SharedPreferences prefs = getPrefs();
		// Entries without a file are skipped; commit writes synchronously before returning.
		if (prefs != null && e.path != null) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(e.url, e.toJsonString()).commit();
		}
	}
	
	@Override
	public CacheEntry load(String url) {
		CacheEntry e = null;
		SharedPreferences prefs = getPrefs();
		if (prefs != null) {
			String strObj = prefs.getString(url, null);
			// Unlike the database store, this makes no file check; getStatus later reports MISS
			// for a missing file.
			if (strObj != null) {
				try {
					h obj = new h(strObj);
					e = new CacheEntry(url, obj);
				} catch (g e2) {
					// A value that h cannot parse is reported and treated as absent, so null is
					// returned.
					e2.printStackTrace();
				}
			}
		}
		return e;
	}
	
	@Override
	public void remove2(String url) {
		SharedPreferences prefs = getPrefs();
		if (prefs != null) {
			// Removes only the preference; any cached file stays.
			prefs.edit().remove(url).commit();
		}
	}
	
	@Override
	public void clear2() {
		SharedPreferences prefs = getPrefs();
		if (prefs != null) {
			prefs.edit().clear().commit();
		}
	}
	
	private SharedPreferences getPrefs() {
		SharedPreferences prefs = null;
		Context ctx = AppContext.getContext();
		if (ctx != null) {
			prefs = ctx.getSharedPreferences(PREFS_NAME
					, Context.MODE_PRIVATE);
		}
		return prefs;
	}

}
