/*
 * Maps a resource request to a FileDataSource: with no incoming source it uses the constructor's
 * file, otherwise it rewrites the incoming file's absolute path through PathUtil.resolve.
 */
package app.core;

import java.io.File;

public class CacheFileTransformation implements Transformation {
    private final File file;

    public CacheFileTransformation(File file) {
        this.file = file;
    }

    @Override
    @NonNull
    public DataSource transform(@NonNull ResourceKey request, @Nullable DataSource in) {
        if (in == null) {
            return new FileDataSource(request, this.file);
        }
        FileDataSource fileSource = (FileDataSource) in;
        String path = fileSource.getFile().getAbsolutePath();

        File file;

        // True unless the request skips the cache and is also unresolved.
        boolean hasOffsetLabel = !request.getOptions().isSkipCache() || request.isResolved();
        String transformedPath = PathUtil.resolve(path, hasOffsetLabel);
        file = new File(transformedPath);

        return new FileDataSource(request, file);
    }
}
