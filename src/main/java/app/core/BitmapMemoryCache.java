/*
 * Keeps Bitmaps in one static LruCache keyed by URL string, owned by a lazily created singleton.
 * The budget is an eighth of the heap limit, and both the budget and the entry sizes are counted
 * in kilobytes.
 */
package app.core;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

public class BitmapMemoryCache {

    private static LruCache<String, Bitmap> cache;
    private static BitmapMemoryCache instance;

    private BitmapMemoryCache() {
        // A 256 MB heap limit gives 262144 KB and a 32768 KB cache; a bitmap 1000 rows high with
        // 4000 row bytes counts as 3906.
        int maxMemorySize=(int)(Runtime.getRuntime().maxMemory()/1024);
        int cacheSize=maxMemorySize/8;
        cache=new LruCache<String,Bitmap>(cacheSize){
            @Override
            protected int sizeOf(String key, @NonNull Bitmap value) {
                return sizeOfBitmap(key,value);
            }

            protected int sizeOfBitmap(String key, @NonNull Bitmap bitmap) {
                return bitmap.getRowBytes()*bitmap.getHeight()/1024;
            }
        };
    }

    public static BitmapMemoryCache getInstance() {
        try {
            if(instance == null) {
                instance  = new BitmapMemoryCache();
            }
        }catch (Exception e) {
            Log.e(ByteStringDecoder.decode(new byte[]{}), e.toString());
        }
        return instance;
    }

    public void put(@Nullable2 String url,@Nullable2 Bitmap bitmap) {
        if(url ==null || url.length() == 0 || bitmap == null) return;
        // An existing entry for the URL is kept, so a second put with a different bitmap is
        // ignored.
        if(get(url)==null) {
            cache.put(url,bitmap);
        }
    }

    @Nullable2
    public Bitmap get(@Nullable2 String url) {
        if(url == null || url.length() == 0) return null;
        return cache.get(url);
    }

    public void clear() {
        // The static cache is created only by the constructor, so it stays null until getInstance
        // has run.
        if(cache!=null) {
            cache.evictAll();
        }
    }
}
