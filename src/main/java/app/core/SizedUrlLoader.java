/*
 * Glide stream loader that rewrites each image url with the size Glide asks for and fetches the
 * result over HTTP; the static helpers do the same rewrite for callers outside Glide.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

/**
 * Loads an image url in the size the view needs: the url asks the image server for a thumbnail of
 * that size (mode 1 crops to it).
 */
public class SizedUrlLoader implements StreamModelLoader<String> {

    private final int mode;

    public SizedUrlLoader(Context context) {
        this(context, 0);
    }

    public SizedUrlLoader(Context context, int mode) {
        // Only the mode is kept; the context is not stored.
        this.mode = mode;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(String model, int width, int height) {
        return new HttpUrlFetcher(new GlideUrl(resizeUrlWithMode(model, width, height, mode)));
    }

    public static String resizeUrl(String url, int width, int height) {
        return resizeUrlWithMode(url, width, height, 0);
    }

    public static String resizeUrlWithMode(String url, int width, int height, int mode) {
        // An empty url or a width or height of zero or less returns the input unchanged, with no
        // thumbnail parameter.
        if (TextUtils.isEmpty(url) || width <= 0 || height <= 0) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // "a.jpg" with 200 by 100 gives "a.jpg?thumbnail=200x100"; "a.jpg?x=1" gives
        // "a.jpg?x=1&thumbnail=200x100".
        sb.append(url.indexOf('?') < 0 ? '?' : '&').append("thumbnail=").append(width).append('x').append(height);
        // Only mode 1 adds the crop parameter; 0 and every other value leave it off.
        if (mode == 1) {
            sb.append("&type=crop");
        }
        return sb.toString();
    }
}
