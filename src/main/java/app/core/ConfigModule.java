/*
 * Declares hooks that adjust a GlideBuilder and register components on an ImageLoader.
 */
package app.core;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

public interface ConfigModule {
    void applyOptions(Context context, GlideBuilder builder);
    void registerComponents(Context context, ImageLoader registry);
}
