package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from local files off the main thread, scaled down to about the size asked for, shows each
 * in its view and hands it to the listener. A file that cannot be decoded leaves the view as it is.
 */
public final class ImageLoader3 {

    private static final ImageLoader3 instance = new ImageLoader3();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader3() {
    }

    public static ImageLoader3 getInstance() {
        return instance;
    }

    public void load(final String path, final ImageView view, final int size, ImageLoadType type,
                     final ImageBitmapListener listener) {
        view.setTag(path);
        executor.execute(() -> {
            final Bitmap bitmap = decode(path, size);
            if (bitmap == null) {
                return;
            }
            mainHandler.post(() -> {
                // a recycled view that now shows another path keeps that one
                if (path == null || path.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
                if (listener != null) {
                    listener.onBitmapLoaded(view, bitmap);
                }
            });
        });
    }

    public void loadImage(String path, ImageView view, int size, ImageLoadType type, ImageBitmapListener listener) {
        load(path, view, size, type, listener);
    }

    /** Decodes the file with the largest power-of-two sample that keeps both sides at least size. */
    static Bitmap decode(String path, int size) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        if (size > 0) {
            while (bounds.outWidth / (sample * 2) >= size && bounds.outHeight / (sample * 2) >= size) {
                sample *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
