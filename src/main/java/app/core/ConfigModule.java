package app.core;

import android.content.Context;

public interface ConfigModule {
    void applyOptions(Context context, OptionsBuilder builder);
    void registerComponents(Context context, ImageLoader registry);
}
