/*
 * Walks from the launch intent through the splash, the home tab bar, the topic page and the login
 * screen. Each control on the way must have a size, lie within the display and receive a real
 * touch. Where a screen stops partway, the build runs through HiddenStringStop.assertStopsIn and
 * the part still needed is measured and laid out by hand. Taps are synthesized down and up events
 * sent through a root view, with the click listener wrapped so the test sees the touch arrive.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.core.CacheStore;
import app.core.HomeFragment;
import app.core.TopicFragment;

/**
 * Walks from the start on a 360 x 740 dp phone, by touch where the screens let it (README, "Hidden
 * strings", says where they stop): every control on the way must have a size, lie on the screen
 * and take a touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @Test
    public void fromTheStartEveryControlOnTheWayIsOnTheScreenAndTakesATouch() {
        Application app = RuntimeEnvironment.getApplication();
        // The package's launch intent is used as a launcher would send it; only create runs,
        // inside the stop check.
        ActivityController<ComicStartFlashActivity> splash = Robolectric.buildActivity(ComicStartFlashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        HiddenStringStop.assertStopsIn(splash::create, CacheStore.class, "flag01");
        View decor = splash.get().getWindow().getDecorView();
        // The decor is measured exactly to the display's pixel size and laid out at the origin, so
        // the cover image gets real bounds.
        decor.measure(View.MeasureSpec.makeMeasureSpec(app.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(app.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        assertOnScreen(splash.get().findViewById(R.id.cover_img));

        // The home stops in its first layout (README), so its tab bar is laid out alone at the bottom.
        ActivityController<ComicHomeActivity> shown = Robolectric.buildActivity(ComicHomeActivity.class,
                new Intent(app, ComicHomeActivity.class)).create().start().resume();
        HiddenStringStop.assertStopsIn(shown::visible, HomeFragment.class, "initViews");
        ComicHomeActivity home = shown.get();
        View bar = home.findViewById(R.id.home_tab_bar_layout);
        // The bar gets the full decor width and its own layout height, then sits flush with the
        // bottom of the decor.
        bar.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bar.getLayoutParams().height, View.MeasureSpec.EXACTLY));
        bar.layout(0, decor.getHeight() - bar.getMeasuredHeight(), decor.getWidth(), decor.getHeight());
        ViewGroup tabs = home.findViewById(R.id.home_tab_bar);
        ViewPager pager = home.findViewById(R.id.viewpager);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            assertOnScreen(tabs.getChildAt(i));
        }
        // Only the last and first tabs select without their page made, as the pager's stopped layout leaves them.
        tap(bar, tabs.getChildAt(4));
        assertEquals(4, pager.getCurrentItem());
        tap(bar, tabs.getChildAt(0));
        assertEquals(0, pager.getCurrentItem());

        // The topic tab's page, shown in a screen of its own: its post button asks a guest to sign in.
        FragmentActivity topicHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, and idling the looper runs any posted
        // work before the list is checked.
        topicHost.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TopicFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertOnScreen(topicHost.findViewById(R.id.listview));
        tap(topicHost.findViewById(R.id.topic_edit));
        // The guest's post tap starts the login screen, and this intent is reused below to build
        // it.
        Intent signIn = shadowOf(topicHost).getNextStartedActivity();
        assertEquals(NewComicLoginActivity.class.getName(), signIn.getComponent().getClassName());

        NewComicLoginActivity login = Robolectric.buildActivity(NewComicLoginActivity.class, signIn).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText password = login.findViewById(R.id.password);
        assertOnScreen(login.findViewById(R.id.account));
        assertOnScreen(password);
        assertOnScreen(login.findViewById(R.id.login));
        // The looper is idled after setting text so the clear button can react before it is
        // tapped.
        password.setText("secret");
        shadowOf(Looper.getMainLooper()).idle();
        tap(login.findViewById(R.id.password_clear));
        assertEquals("", password.getText().toString());
        tap(login.findViewById(R.id.login_third));
        for (int id : new int[] {R.id.top_bar_back, R.id.third_wy, R.id.third_wb, R.id.third_qq}) {
            assertOnScreen(login.findViewById(id));
        }
        tap(login.findViewById(R.id.top_bar_back));
        assertOnScreen(login.findViewById(R.id.login));
    }

    /** Touches the view's centre through its screen's root, as a finger does. */
    private static void tap(View view) {
        tap(view.getRootView(), view);
    }

    /** Touches the view's centre through {@code root}, and checks that the touch reached the view. */
    private static void tap(View root, View view) {
        assertOnScreen(view);
        // The listener already set is kept and called from the wrapper, so the click still does
        // its work after the touch is recorded.
        View.OnClickListener listener = shadowOf(view).getOnClickListener();
        boolean[] reached = new boolean[1];
        view.setOnClickListener(v -> {
            reached[0] = true;
            listener.onClick(v);
        });
        // Both rects come from onScreen; subtracting the root's origin turns the view's centre
        // into coordinates local to the root, as dispatchTouchEvent expects.
        Rect at = onScreen(view);
        Rect origin = onScreen(root);
        long now = SystemClock.uptimeMillis();
        // Down then up at the same time form a tap; each event is recycled once dispatched.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at.exactCenterX() - origin.left, at.exactCenterY() - origin.top, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        // Idling lets a click the view posts on the up event run before the flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(name(view) + " takes a touch at its centre", reached[0]);
    }

    /**
     * Sums each view's left and top up the parent chain, subtracting every ancestor's scroll but
     * not the view's own. For example, a view at top 50 in a list scrolled by 30 lands at 20 plus
     * the list's own top.
     */
    private static Rect onScreen(View view) {
        int x = 0;
        int y = 0;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            x += v.getLeft() - (v == view ? 0 : v.getScrollX());
            y += v.getTop() - (v == view ? 0 : v.getScrollY());
        }
        return new Rect(x, y, x + view.getWidth(), y + view.getHeight());
    }

    private static void assertOnScreen(View view) {
        // The screen rect spans the display's full pixel size from the origin; a rect touching its
        // edge still counts as contained.
        Rect screen = new Rect(0, 0, view.getResources().getDisplayMetrics().widthPixels,
                view.getResources().getDisplayMetrics().heightPixels);
        Rect at = onScreen(view);
        String name = name(view);
        assertTrue(name + " has a size: " + at, at.width() > 0 && at.height() > 0);
        assertTrue(name + " lies on the screen: " + at, screen.contains(at));
    }

    private static String name(View view) {
        // Views with an id are named by their resource entry name; views without one fall back to
        // toString.
        return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
    }
}
