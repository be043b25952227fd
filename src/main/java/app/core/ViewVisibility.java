/*
 * Shows and hides an input panel when another view is clicked, and hides the soft keyboard along
 * the way. setupToggleWithListener wires the click to toggle, which calls either show or hideWith.
 * When shouldHideOnTouch holds, lifting a touch on the toggle view also makes the panel INVISIBLE,
 * and hideWith then uses INVISIBLE too instead of GONE. Each method casts a view's context to
 * Activity, so the views must belong to one.
 */
package app.core;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

public class ViewVisibility {



    public static void setupToggle(final View input, final View target, final View toggle) {
        setupToggleWithListener(input, target, toggle, null);
    }


    public static void setupToggleWithListener(final View input, final View target, final View toggle, final ToggleListener listener) {
        final Activity activity = (Activity) input.getContext();


        if (target != null) {
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean state = toggle(input, toggle);
                    if (listener != null) {
                        listener.onToggled(state);
                    }
                }
            });
        }


        // The touch listener is installed only when shouldHideOnTouch holds, and only then must
        // toggle be non-null.
        if (shouldHideOnTouch(activity)) {
            toggle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        input.setVisibility(View.INVISIBLE);
                    }
                    // Returning false leaves the touch unconsumed, so the toggle view still
                    // handles it normally.
                    return false;
                }
            });
        }
    }


    public static void hide(View view) {
        Activity activity = (Activity) view.getContext();
        View currentFocus = activity.getCurrentFocus();
        if(currentFocus != null) {
            KeyboardUtil.hideKeyboardFor(activity.getCurrentFocus());
            currentFocus.clearFocus();
        }
        view.setVisibility(View.GONE);
    }


    public static void show(View view) {
        Activity activity = (Activity) view.getContext();
        view.setVisibility(View.VISIBLE);
        if (activity.getCurrentFocus() != null) {
            KeyboardUtil.hideKeyboardFor(activity.getCurrentFocus());
        }
    }


    public static void hideWith(View input, View toggle) {
        Activity activity = (Activity) input.getContext();
        KeyboardUtil.hideKeyboard(toggle);
        // INVISIBLE keeps the panel's layout space, while GONE releases it.
        input.setVisibility(shouldHideOnTouch(activity) ? View.INVISIBLE : View.GONE);
    }


    public static boolean toggle(View input, View toggle) {
        // True means the panel was not VISIBLE and is now shown; an INVISIBLE panel counts as
        // hidden too.
        boolean state = input.getVisibility() != View.VISIBLE;
        if (!state) {
            hideWith(input, toggle);
        } else {
            show(input);
        }
        return state;
    }


    static boolean shouldHideOnTouch(Activity activity) {
        boolean isTablet = DisplayUtil.isTablet(activity);
        boolean hasNavigationBar = DisplayUtil.hasNavigationBar(activity);
        boolean isFullScreen = DisplayUtil.isFullScreen(activity);
        return isVisibleCondition(isTablet, hasNavigationBar, isFullScreen);
    }


    /**
     * Tablets always qualify. A phone qualifies only with a navigation bar and outside full
     * screen: (false, true, false) gives true, and (false, true, true) gives false.
     */
    public static boolean isVisibleCondition(boolean isTablet, boolean hasNavigationBar, boolean isFullScreen) {
        if (isTablet) {
            return true;
        } else {
            return hasNavigationBar && !isFullScreen;
        }
    }


    public interface ToggleListener {
        void onToggled(boolean visible);
    }
}
