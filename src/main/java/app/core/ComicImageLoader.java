package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.valtazo.util.ComicImageEvent;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the reader's page images: from the chapter's downloaded files when they are there, else
 * from the page's address, scaled down to the largest side the device draws, and keeps the
 * latest ones in memory. A view shows the page it was last asked for; a failed load shows the
 * error view, if one is given. Each load is told on the event bus (ComicImageEvent: 1 loaded,
 * 2 failed, with the page's image path), which the reader waits for to end its loading view.
 */
public class ComicImageLoader {
    private static final int CACHE_BYTES = 24 * 1024 * 1024;

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(CACHE_BYTES) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Set<String> loading = new HashSet<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private ExecutorService executor = Executors.newFixedThreadPool(2);

    private static String keyOf(ComicChapter page) {
        return page.getImagePath();
    }

    /** Shows the page at once when its image is in memory. */
    public boolean tryShowCached(ImageView image, ComicChapter page, @Nullable float[] transform) {
        Bitmap bitmap = cache.get(keyOf(page));
        image.setTag(keyOf(page));
        if (bitmap == null) {
            return false;
        }
        image.setImageBitmap(bitmap);
        return true;
    }

    public void loadImage(final ImageView image, final ComicChapter page, @Nullable final View errorView,
                          @Nullable float[] transform) {
        final String key = keyOf(page);
        image.setTag(key);
        if (tryShowCached(image, page, transform)) {
            return;
        }
        fetch(page, new Listener() {
            @Override
            public void onLoaded(@Nullable Bitmap bitmap) {
                if (!key.equals(image.getTag())) {
                    return;
                }
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                } else if (errorView != null) {
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /** Loads again after a failure. */
    public void reload(ImageView image, ComicChapter page, @Nullable View errorView, @Nullable float[] transform) {
        loadImage(image, page, errorView, transform);
    }

    /** Loads the page's image into memory ahead of showing it; force loads it again. */
    public void requestLoad(ComicChapter page, boolean force) {
        if (force) {
            cache.remove(keyOf(page));
        }
        if (cache.get(keyOf(page)) == null) {
            fetch(page, null);
        }
    }

    public void release() {
        executor.shutdownNow();
        executor = Executors.newFixedThreadPool(2);
        main.removeCallbacksAndMessages(null);
        synchronized (loading) {
            loading.clear();
        }
        cache.evictAll();
    }

    private interface Listener {
        void onLoaded(@Nullable Bitmap bitmap);
    }

    private void fetch(final ComicChapter page, @Nullable final Listener listener) {
        final String key = keyOf(page);
        synchronized (loading) {
            if (!loading.add(key) && listener == null) {
                return;
            }
        }
        final Context context = AppContext.getContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(context, page);
                synchronized (loading) {
                    loading.remove(key);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            cache.put(key, bitmap);
                        }
                        EventBus.getInstance().post(new ComicImageEvent(bitmap != null ? ComicImageEvent.TYPE_FIRST
                                : ComicImageEvent.TYPE_SECOND, key, bitmap));
                        if (listener != null) {
                            listener.onLoaded(bitmap);
                        }
                    }
                });
            }
        });
    }

    @Nullable
    private static Bitmap decode(Context context, ComicChapter page) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        float[] size = page.isSegment() ? page.getSegmentInfo().sizes : page.getSize();
        int maxSide = MemoryLimit.getLimit();
        options.inSampleSize = maxSide > 0 ? Math.max(1, CommonUtils.splitCount(size[0], size[1], maxSide)) : 1;
        File local = new File(page.cachePath(context), page.getImageId());
        if (!page.getImageId().isEmpty() && local.isFile()) {
            return BitmapFactory.decodeFile(local.getPath(), options);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(page.getUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
