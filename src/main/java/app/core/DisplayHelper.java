/*
 * Looks up and lists displays. On API level 17 and above it uses DisplayManager. On older versions
 * it falls back to the single default display from WindowManager. One instance is cached per
 * Context in a synchronized WeakHashMap.
 */
package app.core;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.util.WeakHashMap;

public final class DisplayHelper {

    /**
     * A category string that getDisplays(String) accepts. It matches the presentation category
     * value that DisplayManager uses.
     */
    public static final String CATEGORY_PRESENTATION = "android.hardware.display.category.PRESENTATION";

    private final Context context;

    private static final WeakHashMap<Context, DisplayHelper> instances = new WeakHashMap<>();

    @NonNull
    public static DisplayHelper getInstance(@NonNull Context context) {
        // Locking on the map means two threads asking for the same Context get the same instance.
        synchronized (instances) {
            DisplayHelper ins = instances.get(context);
            if (ins == null) {
                ins = new DisplayHelper(context);
                instances.put(context, ins);
            }
            return ins;
        }
    }

    private DisplayHelper(Context context) {
        this.context = context;
    }

    @Nullable
    public Display getDisplay(int displayId) {
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            return displayManager.getDisplay(displayId);
        } else {
            Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Before API 17 only the default display is known, so any other id returns null.
            if (display.getDisplayId() == displayId) {
                return display;
            } else {
                return null;
            }
        }
    }

    @NonNull
    public Display[] getDisplays() {
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            return displayManager.getDisplays();
        } else {
            Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            return new Display[]{display};
        }
    }

    @NonNull
    public Display[] getDisplays(@Nullable String category) {
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            return displayManager.getDisplays(category);
        } else {
            // Before API 17, a null category yields an empty array and any other category yields
            // the default display.
            if (category == null) return new Display[0];
            Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            return new Display[]{display};
        }
    }
}
