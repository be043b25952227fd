/*
 * Creates Typefaces from font resources, family entries or fetched font info. The static block
 * picks a platform-specific implementation once, based on the SDK level. Results from resources
 * and family entries are kept in a 16-entry LRU cache keyed by package name, resource id and
 * style, so getCachedTypeface with the same three values can return them without rebuilding.
 * createFromFontInfo never touches the cache.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

/**
 * Helper for accessing features in {@link android.graphics.Typeface}
 * in an API compatible way.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class TypefaceCompat {
    private static final String TAG = "TypefaceCompat";

    private static TypefaceImplBase impl;
    private static final LruCache<String, Typeface> typefaceCache;
    static {
        // The SDK checks run from newest to oldest and the first match wins. On N or later below
        // O, the API 24 implementation is used only when its isAvailable check passes; otherwise
        // the API 21 one is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            impl = new TypefaceImplApi28();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            impl = new TypefaceImplApi26();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && TypefaceImplApi24.isAvailable()) {
            impl = new TypefaceImplApi24();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            impl = new TypefaceImplApi21();
        } else {
            impl = new TypefaceImplBase();
        }
        // Holds at most 16 typefaces and evicts the least recently used when full.
        typefaceCache = new LruCache<>(16);
    }

    private TypefaceCompat() {} // Class should not be instantiated.

    @Nullable
    public static Typeface getCachedTypeface(@NonNull Resources resources,
            int resourceId, int style) {
        return typefaceCache.get(createKey(resources, resourceId, style));
    }

    private static String createKey(Resources resources, int id, int style) {
        // The key joins the three parts with hyphens; for example, package demo, id 42 and style 2
        // give "demo-42-2".
        return resources.getResourcePackageName(id) + "-" + id + "-" + style;
    }

    @Nullable
    public static Typeface createFromFamily(@NonNull Context context,
            @NonNull FontsContract.FamilyEntry entry, @NonNull Resources resources,
            int id, int style, @Nullable FontLoader.ResultCallback fontCallback,
            @Nullable Handler handler, boolean isCachedRequest) {
        Typeface typeface;
        if (entry instanceof FontsContract.ProviderEntry) {
            FontsContract.ProviderEntry providerEntry = (FontsContract.ProviderEntry) entry;
            // A fetch strategy of 0 means a blocking fetch
            boolean isBlockingFetch = isCachedRequest
                    ? providerEntry.getFetchStrategy() == 0
                    : fontCallback == null;
            // Cached requests follow the entry's own strategy and timeout. Otherwise the fetch
            // blocks only when no callback is given, and the timeout is -1.
            int timeout = isCachedRequest ? providerEntry.getTimeout() : -1;
            typeface = FontFamilyCompat.createFromFamily(context, providerEntry.getRequests(), fontCallback, handler,
                                    isBlockingFetch, timeout, style);
                        } else {
                            typeface = impl.createFromFontFile(context, (FontsContract.FontFileEntry) entry, resources, style);
            // For font files the callback is told synchronously here, with -3 as the failure code.
            // For provider entries, reporting is left to FontFamilyCompat.
            if (fontCallback != null) {
                if (typeface != null) {
                    fontCallback.onFontLoaded(typeface, handler);
                } else {
                    fontCallback.onFontFailed(-3, handler);
                }
            }
        }
        // Null results are not cached, so a failed load is tried again on the next call.
        if (typeface != null) {
            typefaceCache.put(createKey(resources, id, style), typeface);
        }
        return typeface;
    }

    @Nullable
    public static Typeface createFromResource(@NonNull Context context, @NonNull Resources resources,
            int id, String path, int style) {
        Typeface typeface = impl.createFromResource(context, resources, id, path, style);
        if (typeface != null) {
            String key = createKey(resources, id, style);
            typefaceCache.put(key, typeface);
        }
        return typeface;
    }

    @Nullable
    public static Typeface createFromFontInfo(@NonNull Context context, @Nullable CancellationSignal cancellationSignal,
                                              @NonNull FontFamilyCompat.FontInfo[] fonts, int style) {
        // Not cached, since no resource id is passed to build a key.
        return impl.createFromFontInfo(context, cancellationSignal, fonts, style);
    }
}
