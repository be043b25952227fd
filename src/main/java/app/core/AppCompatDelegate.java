/*
 * Abstract delegate that carries appcompat-style behaviour for an activity, a dialog or a bare
 * context and window. The three static create methods each build an AppCompatDelegateImpl around
 * the given window and RequestRunner, and that subclass implements the abstract lifecycle,
 * content-view, action bar, window-feature and day/night methods. A process-wide default night
 * mode is kept in a static field that setDefaultNightMode guards. The local night mode switch is
 * held by NightModeHelper rather than here.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class AppCompatDelegate {

   /**
    * At -100 this value differs from all four night modes that setDefaultNightMode accepts.
    */
   static final  int                                                    MODE_UNSET_DEFAULT         = -100;
   static final  String                                                 TAG                        = "AppCompatDelegate";
   /**
    * Static, so one value is shared by every delegate in the process; it starts as -1, the same as
    * MODE_NIGHT_UNSET, and only setDefaultNightMode changes it.
    */
   private static int                                                   defaultNightMode           = -1;
   public static final  int                                                   MODE_NIGHT_NO              = 0;
   public static final  int                                                   MODE_NIGHT_YES             = 1;
   public static final  int                                                   MODE_NIGHT_AUTO            = 2;
     public static final  int                                                   MODE_NIGHT_UNSET           = -1;

    public static final  int FEATURE_ID_10 = 10;

    public static final  int FEATURE_OVERLAY_ACTION_MODE = 109;

    public static final  int FEATURE_SUPPORT_ACTION_BAR = 108;

     public static AppCompatDelegate create(Activity activity,
                                            RequestRunner callback) {
         // The window is taken from the activity itself, so the delegate works on the same Window
         // the activity shows.
         return new AppCompatDelegateImpl(activity, activity.getWindow(), callback);
     }

    public static AppCompatDelegate create(Dialog dialog,
                                           RequestRunner callback) {
        // A dialog has no activity here, so its own context and window are passed instead.
        return new AppCompatDelegateImpl(dialog.getContext(), dialog.getWindow(), callback);
    }
    public static AppCompatDelegate create(Context context, Window window,
                                           RequestRunner callback) {
        return new AppCompatDelegateImpl(context, window, callback);
    }

    /**
     * Package-private, so only classes in app.core can subclass; outside code obtains instances
     * through create.
     */
    AppCompatDelegate() {
    }


    /**
     * Sets the default night mode. Only {@link #MODE_NIGHT_UNSET}, {@link #MODE_NIGHT_NO},
     * {@link #MODE_NIGHT_YES} and {@link #MODE_NIGHT_AUTO} are accepted; any other value is
     * logged and ignored.
     *
     * @param mode The new default night mode to apply
     */
    public static  void setDefaultNightMode(final int mode) {
        // For example, 3 is logged and leaves the stored mode as it was, while -1 resets it to
        // unset; the setter only stores the value and reapplies nothing to delegates already
        // created.
        if (mode != MODE_NIGHT_UNSET && mode != MODE_NIGHT_NO && mode != MODE_NIGHT_YES && mode != MODE_NIGHT_AUTO) {
                Log.d("AppCompatDelegate", "setDefaultNightMode() called with an unknown mode");
        } else {
            defaultNightMode = mode;

        }
    }
    /**
     * @return The default night mode
     */
    public static int getDefaultNightMode() {
            return defaultNightMode;
    }

    public static  void setLocalNightModeEnabled(boolean localNightMode) {
            // The flag lives in NightModeHelper, not in this class; both accessors go straight to
            // it.
            NightModeHelper.setLocalNightModeEnabled(localNightMode);
    }

    public static  boolean isLocalNightModeEnabled() {
           return NightModeHelper.isLocalNightModeEnabled();

    }

    public abstract void onCreate(Bundle savedInstanceState) ;

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract  void setTitle(@Nullable CharSequence title);


    public abstract void setContentView(View view);

    public abstract void setContentViewResource(@LayoutRes int resId);

    public abstract void setContentView(View v, ViewGroup.LayoutParams lp);

    public abstract void onPostCreate(Bundle savedInstanceState);

    public abstract void updateAppConfiguration();

    public abstract void onPostResume();

    public abstract void addContentView(View v, ViewGroup.LayoutParams lp);

    public abstract void onSaveInstanceState(Bundle outState);


    public abstract void onStart();

    public abstract void setSupportActionBar(@Nullable Toolbar toolbar);

    public abstract View createView(@Nullable View parent, String name, @NonNull Context context,
                                    @NonNull AttributeSet attrs);

    /**
     * T is chosen by the caller and not checked here, so asking for the wrong view type fails with
     * a ClassCastException where the result is assigned.
     */
    @Nullable
    public abstract <T extends View> T findViewById(@IdRes int id);

    public abstract MenuInflater getMenuInflater();

    @Nullable
    public abstract ActionBarHost getSupportActionBar();

    public abstract void setThemeResId(int resId);

    @Nullable
    public abstract ActionBarDrawerToggle.Delegate getDrawerToggleDelegate();

    public abstract void setActionModeEnabled(boolean enabled);
    public abstract void invalidateOptionsMenu();
    @Nullable
    public abstract ActionModeHost startSupportActionMode(@NonNull ActionModeHost.Callback overrideActionModeWrapper);
    public abstract boolean hasWindowFeature(int featureId);
    public abstract boolean requestWindowFeature(int featureId);

    public abstract boolean applyDayNight();

    public abstract boolean hasActionBar();

    /**
     * Source retention means this marker is dropped at compile time, and with no members it does
     * not itself limit which ints are passed.
     */
    @RestrictTo(value = RestrictTo.Scope.LIBRARY_GROUP)
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }
}
