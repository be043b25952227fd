package app.core;

/**
 * Changes a loaded resource to fit the requested size; getId names the change for cache keys.
 */
public interface Transformation2<T> {
    Resource<T> transform(Resource<T> resource, int outWidth, int outHeight);

    String getId();
}
