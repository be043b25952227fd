/*
 * Marker type for Glide model loaders that turn a model of type T into an InputStream.
 */
package app.core;

import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

public interface InputStreamConverter<T> extends ModelLoader<T, InputStream> {

}
