/*
 * Sets and reads a compound button's button tint list and tint blend mode, and each of these
 * accepts or returns null.
 */
package app.core;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface CompoundButtonTintHost {
    void setSupportButtonTintList(@Nullable2 ColorStateList tint);

    @Nullable2
    ColorStateList getSupportButtonTintList();

    void setSupportButtonTintMode(@Nullable2 PorterDuff.Mode tintMode);

    @Nullable2
    PorterDuff.Mode getSupportButtonTintMode();
}
