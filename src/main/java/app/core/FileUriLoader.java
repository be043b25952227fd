package app.core;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import android.net.Uri;

import java.io.File;

/**
 * Loads {@link File}s through a loader for their file {@link Uri}s.
 *
 * @param <T> The type of data this loader will load
 */
public class FileUriLoader<T> implements ModelLoader<File, T> {
    private final ModelLoader<Uri, T> uriLoader;

    public FileUriLoader(ModelLoader<Uri, T> uriLoader) {
        this.uriLoader = uriLoader;
    }

    @Override
    public DataFetcher<T> getResourceFetcher(File file, int width, int height) {
        Uri fromFile = Uri.fromFile(file);
        return uriLoader.getResourceFetcher(fromFile, width, height);
    }
}
