package app.core;

import android.database.CursorWindow;
import android.os.Build;

public final class CursorWindowFactory {

    private CursorWindowFactory() {
        // No instances
    }

    /**
     * Creates a {@link CursorWindow} with the given {@code name}; {@code maxSize} in bytes is
     * only applied from API 28 on.
     */
    @Annotated
    public static CursorWindow createCursorWindow(@Nullable2 String name, long maxSize) {
        if (Build.VERSION.SDK_INT >= 28) {
            return new CursorWindow(name, maxSize);
        } else if (Build.VERSION.SDK_INT >= 15) {
            return new CursorWindow(name);
        }
        return new CursorWindow(false);
    }
}
