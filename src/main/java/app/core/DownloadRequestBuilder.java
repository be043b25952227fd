/*
 * A generic image request builder that keeps the model loader, data class and resource class so it
 * can rebuild load providers on demand. Each provider is a ChainedLoadProvider that combines the
 * model loader, a transcoder and the ImageLoader's data load provider for a data/resource pair. By
 * default the transcoder is UnitTranscoder, so the resource type is also the result type.
 * transcode swaps in another transcoder, and the downloadOnly overloads build a separate request
 * whose resource is a File. Every derived builder passes through transcodeHandler.attach before it
 * is returned.
 */
package app.core;

import android.content.Context;

import java.io.File;

public class DownloadRequestBuilder<ModelType, DataType, ResourceType> extends DrawableRequestBuilder<ModelType, DataType, ResourceType, ResourceType> implements Chainable {
    private final Class<ResourceType> resourceClass;
    private final Class<DataType> dataClass;
    private final Converter4<ModelType, DataType> modelLoader;
    private final RequestOwner.Callback transcodeHandler;

    /**
     * Looks up the data load provider for dataClass to resourceClass in the image loader, then
     * wraps it with the model loader and transcoder. The type parameters line up as model A, data
     * T, resource Z and transcoded result R.
     */
    private static <A, T, Z, R> LoadProvider<A, T, Z, R> buildLoadProvider(ImageLoader imageLoader, Converter4<A, T> modelLoader, Class<T> dataClass, Class<Z> resourceClass, ResourceTranscoder<Z, R> transcoder) {
        return new ChainedLoadProvider<>(modelLoader, transcoder, imageLoader.getDataLoadProvider(dataClass, resourceClass));
    }

    /**
     * Derives from an existing builder, reusing its image loader and handing it to the superclass.
     * The identity transcoder makes the transcode class the resource class. The four fields are
     * stored because transcode and getFileRequest rebuild providers from them.
     */
    DownloadRequestBuilder(Class<ResourceType> transcodeClass, DrawableRequestBuilder<ModelType, ?, ?, ?> other, Converter4<ModelType, DataType> modelLoader, Class<DataType> dataClass, Class<ResourceType> resourceClass, RequestOwner.Callback transcodeHandler) {
        super(buildLoadProvider(other.imageLoader, modelLoader, dataClass, resourceClass, UnitTranscoder
            .<ResourceType>get()), transcodeClass, other);
        this.modelLoader = modelLoader;
        this.dataClass = dataClass;
        this.resourceClass = resourceClass;
        this.transcodeHandler = transcodeHandler;
    }

    /**
     * Builds from scratch with an explicit context, model class, image loader, request manager and
     * request tracker, again using the identity transcoder.
     */
    DownloadRequestBuilder(Context context, ImageLoader imageLoader, Class<ModelType> modelClass, Converter4<ModelType, DataType> modelLoader, Class<DataType> dataClass, Class<ResourceType> resourceClass, RequestManager requestManager, RequestTracker requestTracker, RequestOwner.Callback transcodeHandler) {
        super(context, modelClass, buildLoadProvider(imageLoader, modelLoader, dataClass, resourceClass, UnitTranscoder
                .<ResourceType>get()), resourceClass, imageLoader, requestManager, requestTracker);
        this.modelLoader = modelLoader;
        this.dataClass = dataClass;
        this.resourceClass = resourceClass;
        this.transcodeHandler = transcodeHandler;
    }

    /**
     * Builds a provider with the given transcoder from the stored loader and classes. It then
     * creates a new builder with this builder as its source, so only the transcode stage differs.
     */
    public <TranscodeType> DrawableRequestBuilder<ModelType, DataType, ResourceType, TranscodeType> transcode(ResourceTranscoder<ResourceType, TranscodeType> transcoder, Class<TranscodeType> transcodeClass) {
        LoadProvider<ModelType, DataType, ResourceType, TranscodeType> loadProvider = buildLoadProvider(imageLoader, modelLoader, dataClass, resourceClass, transcoder);
        return transcodeHandler.attach(new DrawableRequestBuilder<ModelType, DataType, ResourceType, TranscodeType>(loadProvider, transcodeClass, this));
    }

    @Override
    public <Y extends Target<File>> Y downloadOnly(Y target) {
        return getFileRequest().into(target);
    }

    /**
     * Submits the file request at the given width and height and returns a future for the File.
     */
    @Override
    public FutureTarget<File> downloadOnly(int width, int height) {
        return getFileRequest().submit(width, height);
    }

    /**
     * Requests the data load provider for DataType to File and pairs it with the identity
     * transcoder, so the request yields the File itself. The request runs at LOW priority, uses
     * the SOURCE disk cache strategy and skips the memory cache.
     */
    private DrawableRequestBuilder<ModelType, DataType, File, File> getFileRequest() {
        ResourceTranscoder<File, File> transcoder = UnitTranscoder.get();
        DataLoadProvider<DataType, File> dataLoadProvider = imageLoader.getDataLoadProvider(dataClass, File.class);
        ChainedLoadProvider<ModelType, DataType, File, File> loadProvider = new ChainedLoadProvider<ModelType, DataType, File, File>(modelLoader, transcoder, dataLoadProvider);
        return transcodeHandler.attach(new DrawableRequestBuilder<ModelType, DataType, File, File>(loadProvider, File.class, this)).priority(Priority.LOW).diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(true);
    }
}
