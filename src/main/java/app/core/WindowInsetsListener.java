/*
 * Callback that receives a view with its insets and returns insets.
 */
package app.core;

import androidx.core.view.WindowInsetsCompat;
import android.view.View;

public interface WindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
