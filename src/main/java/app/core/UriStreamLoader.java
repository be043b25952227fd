/*
 * Turns Uri models into InputStreams. One createFetcher overload gives a UriDataFetcher for a Uri;
 * the other gives an AssetFetcher over the app's assets for a String model. The base class is
 * given a UrlModel-to-InputStream loader. StreamLoaderFactory builds instances from a
 * ModelLoaderRegistry.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

/**
 * Uri转为流
 *
 */
public class UriStreamLoader extends BaseStreamLoader<InputStream> implements InputStreamConverter<Uri> {

    public UriStreamLoader(Context context) {
        // With no loader given, one is built by ImageLoader for UrlModel and this context.
        this(context, ImageLoader.buildLoader(UrlModel.class, context));
    }

    public UriStreamLoader(Context context, Converter4<UrlModel, InputStream> loader) {
        super(context, loader);
    }

    @Override
    protected DataFetcher<InputStream> createFetcher(Context context, Uri model) {
        return new UriDataFetcher(context, model);
    }

    @Override
    protected DataFetcher<InputStream> createFetcher(Context context, String model) {
        // Reads through the application context's AssetManager rather than the caller's context.
        return new AssetFetcher(context.getApplicationContext().getAssets(), model);
    }

    public static class StreamLoaderFactory implements LoaderFactory<Uri, InputStream> {

        @Override
        public Converter4<Uri, InputStream> build(Context context, ModelLoaderRegistry factories) {
            return new UriStreamLoader(context, factories.getModelLoader(UrlModel.class, InputStream.class));
        }

        @Override
        public void teardown() {

        }

    }

}
