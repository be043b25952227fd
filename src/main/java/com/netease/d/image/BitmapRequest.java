/*
 * Produces one ImageRequest on a Task thread. execute calls load, which tries a drawable resource
 * first, then the callback's own bitmap, then the resolved url and, failing that, the callback's
 * fallback url. loadUrl chooses the source by scheme, and every decode reads bounds before
 * sampling through sampled. shape then crops the result to a circle, rounds its corners or adds a
 * border.
 */
package com.netease.d.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import app.core.AppContext;

import com.netease.cache.entry.CacheEntry;
import com.netease.imageloader.CacheMode;
import com.netease.imageloader.ImageCallback;
import com.netease.imageloader.ImageRequest;
import com.netease.imageloader.LoadPolicy;
import com.netease.task.Task;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Loads one picture for ImageEngine: from a drawable, a file, a content uri or the network (kept in the
 * cache folder under image/, named by the url's MD5), decoded no larger than needed for the asked size,
 * then cut round-cornered or round as its cache mode says. Its result is the ImageRequest, with a null
 * bitmap when nothing could be loaded.
 */
public class BitmapRequest extends Task {
    /**
     * Holds both the inputs and the result: execute fills its bitmap and returns this same object.
     */
    private final ImageRequest request = new ImageRequest();
    private final LoadPolicy policy;
    private final Resources resources;
    private final int drawableId;
    private final boolean withBorder;

    public BitmapRequest(String url, int width, int height, int cornerRadius, CacheMode mode, LoadPolicy policy, ImageCallback callback) {
        this(url, width, height, cornerRadius, mode, policy, callback, null, 0, false);
    }

    public BitmapRequest(Resources resources, int drawableId, int width, int height, int cornerRadius, CacheMode mode, ImageCallback callback) {
        this(String.valueOf(drawableId), width, height, cornerRadius, mode, LoadPolicy.Default, callback, resources, drawableId, false);
    }

    /**
     * A cornerRadius of -1 never turns on rounding, since shape needs a positive radius. Without a
     * callback, load goes straight to loadUrl.
     */
    public BitmapRequest(String url, int width, int height, CacheMode mode, boolean withBorder) {
        this(url, width, height, -1, mode, LoadPolicy.Default, null, null, 0, withBorder);
    }

    private BitmapRequest(String url, int width, int height, int cornerRadius, CacheMode mode, LoadPolicy policy,
                          ImageCallback callback, Resources resources, int drawableId, boolean withBorder) {
        request.url = url;
        request.width = width;
        request.height = height;
        request.cornerRadius = cornerRadius;
        request.cacheMode = mode;
        request.callback = callback;
        this.policy = policy;
        this.resources = resources;
        this.drawableId = drawableId;
        this.withBorder = withBorder;
    }

    /**
     * An OutOfMemoryError while loading becomes a null bitmap, so the caller still gets the
     * request back, and shape is skipped.
     */
    @Override
    protected Object execute() {
        Bitmap bitmap = null;
        try {
            bitmap = load();
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }
        request.bitmap = bitmap == null ? null : shape(bitmap);
        return request;
    }

    private Bitmap load() {
        // Resource requests never reach the callback or the network. The first decode only fills
        // outWidth and outHeight; the second decodes with the sample size from sampled.
        if (resources != null) {
            BitmapFactory.Options options = bounds();
            BitmapFactory.decodeResource(resources, drawableId, options);
            return BitmapFactory.decodeResource(resources, drawableId, sampled(options));
        }
        ImageCallback callback = request.callback;
        if (callback != null) {
            Bitmap own = callback.loadBitmap(request.url, request.width, request.height);
            if (own != null) {
                return own;
            }
        }
        String url = request.url;
        String resolved = callback != null ? callback.resolveUrl(url) : null;
        if (resolved == null) {
            resolved = url;
        }
        Bitmap bitmap = loadUrl(resolved);
        // The fallback is tried once, and only when it differs from the url just tried.
        if (bitmap == null && callback != null) {
            String fallback = callback.getFallbackUrl(url, resolved);
            if (fallback != null && !fallback.equals(resolved)) {
                bitmap = loadUrl(fallback);
            }
        }
        return bitmap;
    }

    private Bitmap loadUrl(String url) {
        if (url == null || url.isEmpty() || isCancelled()) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // The cache file is named by the callback's request key when one is given, so urls
            // with the same key share one file.
            String key = request.callback != null ? request.callback.getRequestKey(this) : null;
            File file = new File(new File(AppContext.getContext().getCacheDir(), "image"), md5(key != null ? key : url));
            // A cached file is used whatever the policy. A missing file yields null under
            // CacheOnly, under WifiOnly when off Wi-Fi, when there is no downloader, or when the
            // download fails.
            if (!file.exists()) {
                if (policy == LoadPolicy.CacheOnly || (policy == LoadPolicy.WifiOnly && !onWifi())
                        || downloader == null || !downloader.download(url, file)) {
                    return null;
                }
            }
            request.cacheEntry = new CacheEntry(file);
            return decodeFile(file.getPath());
        }
        if (url.startsWith("content://") || url.startsWith("android.resource://")) {
            Uri uri = Uri.parse(url);
            BitmapFactory.Options options = bounds();
            // A content stream can't be rewound, so it is opened once for bounds and again for the
            // sampled decode; any failure in either gives null.
            try (InputStream in = AppContext.getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (Exception e) {
                return null;
            }
            try (InputStream in = AppContext.getContext().getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, sampled(options));
            } catch (Exception e) {
                return null;
            }
        }
        return decodeFile(url.startsWith("file://") ? Uri.parse(url).getPath() : url);
    }

    private Bitmap decodeFile(String path) {
        BitmapFactory.Options options = bounds();
        BitmapFactory.decodeFile(path, options);
        return BitmapFactory.decodeFile(path, sampled(options));
    }

    private static BitmapFactory.Options bounds() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    /** The largest power-of-two sampling that keeps the picture at least the asked size. */
    private BitmapFactory.Options sampled(BitmapFactory.Options options) {
        // Example: a 4000x3000 picture asked at 900x700 gets a sample of 2 (2000x1500), then 4
        // (1000x750), and stops before 8 (500x375 is too small). Unless both asked sizes are
        // positive, the sample stays 1.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        if (request.width > 0 && request.height > 0) {
            while (options.outWidth / (options.inSampleSize * 2) >= request.width
                    && options.outHeight / (options.inSampleSize * 2) >= request.height) {
                options.inSampleSize *= 2;
            }
        }
        return options;
    }

    private Bitmap shape(Bitmap source) {
        CacheMode mode = request.cacheMode;
        // Rounding needs a positive cornerRadius. With no circle, rounding or border, the decoded
        // bitmap is returned unchanged.
        boolean circle = mode == CacheMode.CircleMemCache || mode == CacheMode.CircleNoCache;
        boolean round = (mode == CacheMode.RoundMemCache || mode == CacheMode.RoundNoCache) && request.cornerRadius > 0;
        if (!circle && !round && !withBorder) {
            return source;
        }
        // A circle keeps the centred square of side min(width, height). For example, 300x200 gives
        // 200x200, with the shader shifted 50 pixels left.
        int size = Math.min(source.getWidth(), source.getHeight());
        int width = circle ? size : source.getWidth();
        int height = circle ? size : source.getHeight();
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        RectF rect = new RectF(0, 0, width, height);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (circle) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        if (circle) {
            canvas.drawOval(rect, paint);
        } else {
            float radius = round ? request.cornerRadius : 0;
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        // The border is always a rectangle, even around a circle or rounded picture.
        if (withBorder) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(Color.LTGRAY);
            border.setStrokeWidth(1);
            canvas.drawRect(rect, border);
        }
        return out;
    }

    private static boolean onWifi() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Gives 32 hex digits, zero-padded because BigInteger drops leading zeros. On any exception
     * the string's hash code in hex is used instead.
     */
    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
        } catch (Exception e) {
            return Integer.toHexString(s.hashCode());
        }
    }
}
