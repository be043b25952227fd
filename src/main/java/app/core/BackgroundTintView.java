/*
 * Declares a view's background tint list and tint mode as paired getters and setters, where every
 * value may be null.
 */
package app.core;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface BackgroundTintView {

    @Nullable2
    ColorStateList getSupportBackgroundTintList();

    void setSupportBackgroundTintList(@Nullable2 ColorStateList tint);

    @Nullable2
    PorterDuff.Mode getSupportBackgroundTintMode();

    void setSupportBackgroundTintMode(@Nullable2 PorterDuff.Mode tintMode);
}
