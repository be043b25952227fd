/*
 * Request builder for models loaded as an InputStream and decoded to GifResult. buildStreamLoader
 * combines the model loader, a transcoder and the imageLoader's InputStream-to-GifResult provider.
 * decode uses it to build a request for another output class, passed through loaderFactory.
 */
package app.core;

import java.io.InputStream;

public class StreamRequestBuilder<ModelType> extends BaseRequestBuilder<ModelType> {
  private final Converter4<ModelType, InputStream> modelLoader;
  private final Item.LoaderFactory loaderFactory;

  private static <A, R> LoadProvider<A, InputStream, GifResult, R> buildStreamLoader(ImageLoader imageLoader,
    Converter4<A, InputStream> streamModelLoader, Class<R> transcodedClass, ResourceTranscoder<GifResult, R> transcoder) {
    // With no model loader there is no provider, and null is passed on.
    if (streamModelLoader == null) {
      return null;
    }
    // When no transcoder is given, the imageLoader supplies one from GifResult to the target
    // class.
    if (transcoder == null) {
      transcoder = imageLoader.getTranscoder(GifResult.class, transcodedClass);
    }
    DataLoadProvider<InputStream, GifResult> decoder = imageLoader.getLoadProvider(InputStream.class, GifResult.class);
    return new LoadProvider<>(streamModelLoader, transcoder, decoder);
  }

  StreamRequestBuilder(GenericRequestBuilder<ModelType, ?, ?, ?> other, Converter4<ModelType, InputStream> streamModelLoader, Item.LoaderFactory loaderFactory) {
    // This first provider transcodes GifResult to itself.
    super(buildStreamLoader(other.imageLoader, streamModelLoader, GifResult.class, null), GifResult.class, other);
    this.modelLoader = streamModelLoader;
    this.loaderFactory = loaderFactory;
    configure();
  }
  public <R> GenericRequestBuilder<ModelType, InputStream, GifResult, R> decode(
    ResourceTranscoder<GifResult, R> transcoder,
    Class<R> transcodeClass) {
    LoadProvider<ModelType, InputStream, GifResult, R> loadProvider = buildStreamLoader(imageLoader, modelLoader, transcodeClass, transcoder);
    return loaderFactory.build(
      new GenericRequestBuilder<ModelType, InputStream, GifResult, R>(loadProvider, transcodeClass, this));
  }

  public GenericRequestBuilder<ModelType, InputStream, GifResult, byte[]> asBytes() {
    // Takes the same path, with GifResult transcoded to a byte array.
    return decode(new GifDrawableBytesTranscoder(), byte[].class);
  }
}
