package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the chosen skin (its type and name, saved in preferences) and the skinned views that the
 * inflater factory hands it, so that loading a skin redraws them. The built-in skin is the app's
 * own resources.
 */
public final class SkinManager {

    private static final String PREFS = "skin";
    private static SkinManager instance;

    private final Context context;
    private final List<WeakReference<View>> skinnedViews = new ArrayList<>();
    private final SkinAttrLoader skinAttrLoader = new SkinAttrLoader(this);
    private int skinType;
    private String skinName = SkinConstants.DEFAULT_SKIN;

    private SkinManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SkinManager getInstance(Context context) {
        if (instance == null) {
            instance = new SkinManager(context);
        }
        return instance;
    }

    public static SkinManager of(Context context) {
        return getInstance(context);
    }

    /** Chooses the skin that the next load shows. */
    public void setSkin(int type, String name) {
        prefs().edit().putInt("type", type).putString("name", name).apply();
    }

    /** Reads the chosen skin and redraws the skinned views with it. */
    public synchronized void load() {
        skinType = prefs().getInt("type", 0);
        skinName = prefs().getString("name", SkinConstants.DEFAULT_SKIN);
        for (int i = skinnedViews.size() - 1; i >= 0; i--) {
            View view = skinnedViews.get(i).get();
            if (view == null) {
                skinnedViews.remove(i);
            } else {
                view.invalidate();
            }
        }
    }

    /** Takes a view inflated with skin attributes into the skin. */
    public synchronized void apply(View view, AttributeSet attrs) {
        skinnedViews.add(new WeakReference<>(view));
    }

    /** Parses and applies the skinned resources that views set in code. */
    public SkinAttrLoader getSkinAttrLoader() {
        return skinAttrLoader;
    }

    /** A drawable of the built-in skin, which is the app's own resources. */
    public Drawable getDrawable(int resId) {
        return context.getResources().getDrawable(resId, context.getTheme());
    }

    /** A colour of the built-in skin. */
    public int getColor(int resId) {
        return context.getResources().getColor(resId, context.getTheme());
    }

    /** A colour list of the built-in skin. */
    public ColorStateList getColorStateList(int resId) {
        return context.getResources().getColorStateList(resId, context.getTheme());
    }

    /** Uses a downloaded theme's skin; false when its file is not there. */
    public boolean download(DownloadRequest request, ShelfModeListener listener) {
        if (!ThemeUtils.isDownloadable(request)) {
            return false;
        }
        apply(request, listener);
        return true;
    }

    /** Shows the theme of the request ("0" is the built-in one) and tells the listener. */
    public void apply(DownloadRequest request, ShelfModeListener listener) {
        if ("0".equals(request.key)) {
            setSkin(2, SkinConstants.DEFAULT_SKIN);
        } else {
            setSkin(1, request.key);
        }
        load();
        if (listener != null) {
            listener.onModeChanged();
        }
    }

    /** The id of the theme in use; null for the built-in one. */
    public String getCurrentThemeId(Context context) {
        String name = prefs().getString("name", SkinConstants.DEFAULT_SKIN);
        return SkinConstants.DEFAULT_SKIN.equals(name) ? null : name;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
