/*
 * Loads ParcelFileDescriptor data for String models by wrapping a loader for Uri models. The
 * Factory builds one from the registry's Uri-to-ParcelFileDescriptor loader.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

public class StringFileLoader extends BaseLoader<ParcelFileDescriptor> implements FileDescriptorLoader<String> {

    public StringFileLoader(Context context) {
        // Gets its Uri loader from ImageLoader.buildLoader with this context.
        this(ImageLoader.buildLoader(Uri.class, context));
    }

    public StringFileLoader(Converter4<Uri, ParcelFileDescriptor> uriLoader) {
        super(uriLoader);
    }

    public static class Factory implements LoaderFactory<String, ParcelFileDescriptor> {

        @Override
        public Converter4<String, ParcelFileDescriptor> build(Context context, LoaderRegistry registry) {
            return new StringFileLoader(registry.getModelLoader(Uri.class, ParcelFileDescriptor.class));
        }

        @Override
        public void release() {
            // Do nothing.
        }
    }
}
