/*
 * Adapter registered for Integer models that produces InputStreams, handing BaseModelLoader the
 * context and a loader from Uri to InputStream.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

/**
 * android资源id的流加载适配器
 */
public class ResourceIdStreamLoader extends BaseModelLoader<InputStream> implements InputStreamConverter<Integer> {

    public ResourceIdStreamLoader(Context context) {
        // Without an explicit loader, the Uri-to-InputStream loader comes from
        // ImageLoader.createLoader; the Factory instead looks one up in the registry it is given.
        this(context, ImageLoader.createLoader(Uri.class, context));
    }

    public ResourceIdStreamLoader(Context context, Converter4<Uri, InputStream> uriLoader) {
        super(context, uriLoader);
    }

    public static class Factory implements LoaderFactory<Integer, InputStream> {

        @Override
        public Converter4<Integer, InputStream> build(Context context, ModelLoaderRegistry factories) {
            return new ResourceIdStreamLoader(context, factories.getModelLoader(Uri.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
