/*
 * Sets the status bar colour and whether its icons and text are drawn dark, choosing a path by
 * device type through LeakFixer checks. On the isMiui/isXiaomi branch a vendor window flag is set
 * by reflection, and on the isMeizu/isM351 branch a bit in the window layout parameters is
 * flipped. Other devices use the standard light-status-bar flag, which needs Android M.
 * setStatusBarColor also applies the colour, while setup only optionally makes the window
 * translucent and then sets the icon mode. Reflection failures are caught and printed, and the
 * method concerned then reports false.
 */
package app.core;

import androidx.core.view.ViewCompat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏适配工具
 *
 */
public class StatusBarUtil {

    /**
     * 设置状态条颜色。
     * 适配MIUI和android M
     *
     * @param activity
     * @param color
     * @param lightStatusBar 是否浅色状态条 如果是浅色状态条 那么状态条会显示成黑色
     * @return true 设置成功 false 设置失败
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean setStatusBarColor(@NonNull2 Activity activity, int color, boolean lightStatusBar) {
        // Starts false, so any path that does not succeed reports failure.
        boolean result = false;

        // Before KitKat nothing is attempted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }

        // The checks run in this order, so a device matching both groups takes the first branch.
        if (LeakFixer.isMiui() || LeakFixer.isXiaomi()) {
            result = setMiuiDarkMode(activity, lightStatusBar);
            // The colour is applied only for a light bar, by inserting or recolouring a view at
            // the top of the decor layout rather than through Window.setStatusBarColor.
            if (result && lightStatusBar) {
                addStatusBarView(activity, color);
            }
        } else if (LeakFixer.isMeizu() || LeakFixer.isM351()) {
            result = setMeizuDarkMode(activity, lightStatusBar);
            if (result) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = activity.getWindow();
                    // For a light bar the window stops being translucent and draws the bar
                    // background itself, so setStatusBarColor takes effect. setSystemUiVisibility
                    // replaces the whole visibility mask here.
                    if (lightStatusBar) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(color);
                    } else {
                        // For a dark bar the window stops drawing the bar background, and the
                        // visibility mask is reset to visible.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Window window = activity.getWindow();
                    // KitKat offers only translucency, so the colour argument has no effect on
                    // this path.
                    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }

        } else {
            // Fallback for all other devices; it reports success only on Android M and above.
            result = setAndroidMDarkMode(activity, lightStatusBar);
            if (result) {
                if (lightStatusBar) {
                    Window window = activity.getWindow();
                    // The first child of the content frame is the activity's own layout. Making it
                    // fit system windows lets it be inset below the now opaque status bar.
                    ViewGroup decorView = window.getDecorView().findViewById(android.R.id.content);
                    if (decorView != null) {
                        View contentView = decorView.getChildAt(0);
                        if (contentView != null) {
                            ViewCompat.setFitsSystemWindows(contentView, true);
                        }
                    }

                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(color);
                }
            }
        }
        return result;
    }

    /**
     * Acts only when the decor's first child is a LinearLayout. With two children it inserts a
     * coloured view of status-bar height at index 0. With three it treats index 0 as that earlier
     * view and only shows and recolours it, so repeated calls do not stack views.
     */
    private static void addStatusBarView(Activity activity, int color) {
        try {
            ViewGroup win = (ViewGroup) activity.getWindow().getDecorView();
            if (win.getChildCount() > 0 && win.getChildAt(0) instanceof LinearLayout) {
                LinearLayout ll = (LinearLayout) win.getChildAt(0);
                if (ll.getChildCount() == 2) {
                    View statusBarView = new View(activity);
                    statusBarView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));

                    statusBarView.setBackgroundColor(color);
                    ll.addView(statusBarView, 0);
                } else if (ll.getChildCount() == 3) {
                    View statusBarView = ll.getChildAt(0);
                    if (statusBarView != null) {
                        statusBarView.setVisibility(View.VISIBLE);
                        statusBarView.setBackgroundColor(color);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置MIUI状态条颜色
     *
     * @param activity
     * @param dark     是否状态条可以暗色显示 true则文字和系统图标显示成黑色即白色的状态条
     * @return
     */
    private static boolean setMiuiDarkMode(Activity activity, boolean dark) {
        return setMiuiWindowDarkMode(activity.getWindow(), dark);
    }

    /**
     * Reads the flag constant from the vendor LayoutParams class and calls setExtraFlags(value,
     * mask) on the window. With the flag as both value and mask the bit is set; with 0 as value it
     * is cleared. A missing class, field or method lands in the catch and returns false.
     */
    private static boolean setMiuiWindowDarkMode(Window window, boolean darkMode) {
        try {
            Class clazz = window.getClass();
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(window, darkMode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置魅族状态条图标和字体颜色
     *
     * @param activity
     * @param dark
     */
    private static boolean setMeizuDarkMode(@NonNull2 Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field field = WindowManager.LayoutParams.class.getDeclaredField("");
                darkFlag.setAccessible(true);
                field.setAccessible(true);
                // The flag bit comes from a static field, hence getInt(null). It is OR-ed in for
                // dark icons and masked out otherwise, then written back and reapplied with
                // setAttributes.
                int bit = darkFlag.getInt(null);
                int value = field.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                field.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * android M 系统 设置文字和状态条图标颜色
     *
     * @param activity
     * @param dark
     * @return true设置成功 false 设置失败
     */
    public static boolean setAndroidMDarkMode(@NonNull2 Activity activity, boolean dark) {
        // From M on, only the light-status-bar bit is toggled, and the other visibility flags are
        // kept as they were.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            int flag = window.getDecorView().getSystemUiVisibility();
            flag = dark ? (flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : (flag & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
            window.getDecorView().setSystemUiVisibility(flag);
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (dark) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(""));
            }
        }
        // Below M this reports false even when the Lollipop branch ran, so setStatusBarColor
        // treats the call as not applied.
        return false;
    }

    /**
     * 获取状态栏高度的方法
     *
     * @param activity
     * @return
     */
    private static int getStatusBarHeight(@NonNull2 Activity activity) {
        // Looks up the platform's internal status_bar_height dimension by reflection and converts
        // it to pixels.
        int result = 0;
        try {
            int sbid = 0;
            Class cls = Class.forName("com.android.internal.R$dimen");
            Object obj = cls.newInstance();
            Field field = cls.getField("status_bar_height");
            sbid = (Integer) field.get(obj);
            result = activity.getResources().getDimensionPixelSize(sbid);
        } catch (Exception e) {
            e.printStackTrace();
            // 反射获取不到就使用默认的尺寸
            Rect frame = new Rect();
            // If reflection fails, the top edge of the window's visible display frame is used as
            // the height.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            result = frame.top;
        }
        return result;
    }

    /**
     * Unlike setStatusBarColor, this needs Lollipop and sets no colour. It always runs
     * setAndroidMDarkMode after any vendor call, so on vendor devices running M or later both
     * mechanisms are applied.
     */
    public static void setup(Activity activity, boolean translucent, boolean darkMode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (translucent) {
            CommonUtils.setTranslucent(activity);
        }

        if (LeakFixer.isMiui() || LeakFixer.isXiaomi()) {
            setMiuiDarkMode(activity, darkMode);
        } else if (LeakFixer.isMeizu() || LeakFixer.isM351()) {
            setMeizuDarkMode(activity, darkMode);
        }
        setAndroidMDarkMode(activity, darkMode);
    }

}
