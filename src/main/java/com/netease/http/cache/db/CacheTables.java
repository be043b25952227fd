/*
 * Holds the provider authority and the list of cache table names that are dropped on upgrade.
 */
package com.netease.http.cache.db;

public class CacheTables {
	static String authority = DbCacheStore.AUTHORITY;
	public static final String[] TABLES = { CacheColumns.TABLE_NAME };

}
