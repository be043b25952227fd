/*
 * Checks CacheManager's store, load and evict for three kinds of Request, and CacheEntry's status
 * rules. Before each test the database helper and store-provider singletons are reset by
 * reflection, and a version-1 hcache table is created on disk, so the code under test opens an
 * existing database. storageFlags selects where entry records go; a test may narrow it, and the
 * After step restores database, preferences and default together. The cached body lives in the
 * file that CacheSource.forUrl gives for the URL, which ties store, load, evict and the cache-only
 * path to one file.
 */
package com.netease.http.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import app.core.ActivityTracker;

import com.netease.http.Request;
import com.netease.http.cache.db.CacheDatabaseHelper;
import com.netease.http.cache.db.DbCacheStore;
import com.netease.store.CacheSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    private static final String URL = "http://127.0.0.1/comic/1.json";

    /**
     * Nulls a private static field so that the next use builds a fresh singleton; the receiver is
     * null because the field is static.
     */
    private static void clearStatic(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Before
    public void appWithAnExistingCacheDb() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.init(app);
        clearStatic(CacheDatabaseHelper.class, "instance");
        clearStatic(DbCacheStore.class, "provider");
        // Creates the table with url unique and replaced on conflict, then marks the schema as
        // version 1 so it counts as an existing database.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(DbCacheStore.DB_FILE_NAME), null);
        db.execSQL("CREATE TABLE hcache (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL, lastmodify TEXT,"
                + " c_length INTEGER, c_type TEXT, etag TEXT, expires_str TEXT, expires INTEGER, path TEXT,"
                + " encoding TEXT, charset TEXT, mime TEXT, type INTEGER, data TEXT, UNIQUE (url) ON CONFLICT REPLACE)");
        db.setVersion(1);
        db.close();
    }

    @After
    public void defaultStores() {
        CacheManager.storageFlags = CacheManager.FLAG_DATABASE | CacheManager.FLAG_PREFS | CacheManager.FLAG_DEFAULT;
    }

    private static CacheEntry cachedFile(String etag) throws IOException {
        // The entry's path is the URL's cache file; the two bytes of "{}" written there match
        // contentLength 2.
        CacheEntry entry = new CacheEntry(URL, CacheSource.forUrl(URL));
        try (FileOutputStream out = new FileOutputStream(entry.path)) {
            out.write("{}".getBytes());
        }
        entry.etag = etag;
        entry.lastModified = "Tue, 15 Dec 2026 10:00:00 GMT";
        entry.contentLength = 2;
        entry.mime = "application/json";
        return entry;
    }

    private static void roundTrip() throws IOException {
        // A Request whose third argument is true; the cache-only request below sets the second
        // argument instead.
        Request range = new Request(URL, false, true);
        CacheManager.store(range, cachedFile("v1"));

        // A reload must return the stored metadata and the same file path.
        CacheEntry loaded = CacheManager.load(range);
        assertNotNull(loaded);
        assertEquals("v1", loaded.etag);
        assertEquals(2, loaded.contentLength);
        assertEquals("application/json", loaded.mime);
        assertEquals(CacheSource.forUrl(URL), loaded.path);

        // Evicting removes both the file and the record, so the next load returns null.
        CacheManager.evict(range);
        assertFalse(CacheSource.forUrl(URL).exists());
        assertNull(CacheManager.load(range));
    }

    @Test
    public void rangeRequestsKeepTheirRecordInTheCacheDatabase() throws IOException {
        roundTrip();
    }

    @Test
    public void withoutTheDatabaseRecordsGoToPreferences() throws IOException {
        CacheManager.storageFlags = CacheManager.FLAG_PREFS;
        roundTrip();
        // With only the preferences flag the round trip still works, and after eviction the
        // httpcache preferences hold nothing.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("httpcache", 0).getAll().isEmpty());
    }

    @Test
    public void cacheOnlyRequestsUseTheUrlsFileAlone() throws IOException {
        Request cacheOnly = new Request(URL, true, false);
        // For a cache-only request load returns an entry even with no record: MISS while no file
        // exists, VALID once the URL's file is written.
        assertEquals(CacheEntry.STATUS_MISS, CacheManager.load(cacheOnly).getStatus());
        cachedFile("v2");
        assertEquals(CacheEntry.STATUS_VALID, CacheManager.load(cacheOnly).getStatus());
        // A request with both flags false gets null even though the file now exists.
        assertNull(CacheManager.load(new Request(URL, false, false)));
    }

    @Test
    public void anExpiredEntryIsRevalidatedOnlyWithALastModifiedDate() throws IOException {
        CacheEntry stored = cachedFile("v3");
        // Built by hand with only path, expires and lastModified set, so the status depends on
        // these alone.
        CacheEntry expired = new CacheEntry();
        expired.path = stored.path;
        expired.expires = System.currentTimeMillis() - 1000;
        // Past expiry with no lastModified is a MISS; adding lastModified makes it REVALIDATE; a
        // future expiry makes it VALID with lastModified still set.
        assertEquals(CacheEntry.STATUS_MISS, expired.getStatus());
        expired.lastModified = stored.lastModified;
        assertEquals(CacheEntry.STATUS_REVALIDATE, expired.getStatus());
        expired.expires = System.currentTimeMillis() + 60_000;
        assertEquals(CacheEntry.STATUS_VALID, expired.getStatus());
    }
}
