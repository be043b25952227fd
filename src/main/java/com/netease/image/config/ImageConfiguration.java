/*
 * Configures the image loader. applyOptions sets ARGB_8888 decoding and a size-limited disk cache
 * in a folder under the app's cache directory. registerComponents maps UrlModel requests to a
 * factory that builds a UrlLoader producing InputStreams.
 */
package com.netease.image.config;

import app.common.CacheFactory;
import app.core.ConfigModule;
import app.common.DataLoader;
import app.core.DecodeFormat;
import app.core.EventNotifier;
import app.core.ImageLoader;
import app.common.ImageOptions;
import app.core.LoaderFactory;
import app.core.ModelLoaderRegistry;
import app.common.Nullable;
import app.common.StringDecoder;
import app.common.UrlLoader;
import app.common.UrlModel;

import android.content.Context;

import androidx.annotation.Keep;

import java.io.File;
import java.io.InputStream;

@Keep
public class ImageConfiguration implements ConfigModule
{
    /**
     * 250 MiB: 250 × 1024 × 1024 = 262,144,000 bytes, which still fits in an int.
     */
    private static final int CACHE_SIZE = 250 * 1024 * 1024;
    private static final String CACHE_PATH = StringDecoder.decode(new byte[]{});

    @Override
    public void applyOptions(@Nullable Context context, @Nullable final ImageOptions builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        // The disk cache is given as a lambda, so the File is built only when the builder invokes
        // it. The captured context is dereferenced at that point.
        builder.setDiskCache(() -> CacheFactory.create(new File(context.getCacheDir(), StringDecoder.decode(new byte[]{})), CACHE_SIZE));
    }

    @Override
    public void registerComponents(Context context, final ImageLoader registry) {
        // Registers a factory, not a loader, so the registry decides when build is called.
        registry.register(UrlModel.class, InputStream.class, new LoaderFactory<UrlModel, InputStream>() {
            @Override
            public DataLoader<UrlModel, InputStream> build(Context context, ModelLoaderRegistry registry) {
                // Each build call creates a new UrlLoader and hands it whatever
                // EventNotifier.getInstance() returns.
                return new UrlLoader(EventNotifier.getInstance());
            }

            // The factory keeps no state, so there is nothing to release.
            @Override
            public void teardown() {
            }
        });
    }
}
