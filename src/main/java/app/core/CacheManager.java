/*
 * Routes cache reads, writes and removals for HTTP requests to storage chosen from the static
 * flags bitmask. Memory-cacheable requests go to the ItemStore from getBackend, which is built
 * anew on each call. Disk-cacheable requests go to DiskCacheStore's static methods. The flags are
 * read on every call, so changing them switches the backend for later calls.
 */
package app.core;

public class CacheManager implements CacheHolder {

	private static final boolean DEBUG = false;

	public static final short FLAG_MEMORY  = 1;
	public static final short FLAG_DISK    = 2;
	public static final short FLAG_NETWORK = 4;

	/**
	 * With all three bits set the value is 7; getBackend tests the memory bit first, and 7 & 1 =
	 * 1, so DatabaseInfo is chosen.
	 */
	public static short flags = (short) (FLAG_MEMORY | FLAG_DISK | FLAG_NETWORK);

	private static boolean isMemoryEnabled() {

		return (flags & FLAG_MEMORY) != 0;
	}

	private static boolean isDiskEnabled() {

		return (flags & FLAG_DISK) != 0;
	}

	// Always enabled, independent of flags
	private static boolean isNetworkEnabled() {

		return true;
	}

	/**
	 * A null entry does nothing; otherwise its uri is cleared and its key is removed from the
	 * current backend.
	 */
	public static void release(@Nullable CacheEntry2 entry) {

		if (entry == null)
			return;

		if (entry.uri != null)

			entry.uri.delete2();

		ItemStore backend = getBackend();

		if (backend != null)

			backend.remove2(entry.key);
	}

	public static void release(@Nullable HttpRequest3 request) {

		if (request == null)
			return;

		// Memory-cacheable is checked first, so a request that is also disk-cacheable never
		// reaches DiskCacheStore here; get and put use the same order.
		if (request.isMemoryCacheable()) {

			AppStorage.get(request.getCacheKey()).delete2();

			ItemStore backend = getBackend();

			if (backend != null)

				backend.remove2(request.getCacheKey());
		} else if (request.isDiskCacheable()) {

			DiskCacheStore.delete(request.getCacheKey());
		}
	}

	@Nullable
	public static CacheEntry2 get(@NonNull HttpRequest3 request) {

		ResourceHelper.check(request);

		CacheEntry2 entry = null;

		if (request.isMemoryCacheable()) {

			ItemStore store = getBackend();

			if (store != null)

				entry = store.getItem(request.getCacheKey());
		} else if (request.isDiskCacheable()) {

			if (isNetworkEnabled())

				entry = DiskCacheStore.get(request.getCacheKey());
		}

		return entry;
	}

	public static void put(HttpRequest3 request, CacheEntry2 entry) {


		if (request.isMemoryCacheable()) {

			ItemStore backend = getBackend();

			if (backend != null) {

				backend.putItem(entry);
			}
		} else if (request.isDiskCacheable()) {

			if (isNetworkEnabled()) {

				DiskCacheStore.put(entry);
			}
		}
	}

	@Nullable
	private static ItemStore getBackend() {

		ItemStore backend = null;
		try {
			if (isMemoryEnabled()) {

				backend = DatabaseInfo.create();
			} else if (isDiskEnabled()) {

				backend = SharedPrefsStore.create();
			} else if (isNetworkEnabled()) {

				backend = DiskCacheStore.create();
			}
		} catch (Exception e) {
		}

		return backend;
	}
}
