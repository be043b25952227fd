/*
 * Exercises the share popup. Before each test, setUp opens a fresh ShareMenu at the bottom of a
 * new activity's decor view, with a listener that appends each platform number it gets to shared.
 * Each test clicks views in the popup's content, then checks that list, whether the popup still
 * shows, and the window's alpha.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareMenuTest {

    private Activity activity;
    /**
     * JUnit makes a new test instance for each test, so this list starts empty every time and
     * holds numbers in click order.
     */
    private final List<Integer> shared = new ArrayList<>();
    private ShareMenu menu;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        menu = new ShareMenu(activity, shared::add);
        menu.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Test
    public void eachChoiceHandsItsPlatformToTheListener() {
        View content = menu.getContentView();
        content.findViewById(R.id.share_wx).performClick();
        content.findViewById(R.id.share_wxf).performClick();
        content.findViewById(R.id.share_qq).performClick();
        content.findViewById(R.id.share_qqz).performClick();
        content.findViewById(R.id.share_wb).performClick();

        // Clicks in the order wx, wxf, qq, qqz, wb must yield 2 to 6 in turn, and choosing a
        // platform leaves the popup open.
        assertEquals(List.of(2, 3, 4, 5, 6), shared);
        assertTrue(menu.isShowing());
    }

    @Test
    public void cancelClosesTheMenuAndRestoresTheWindow() {
        menu.getContentView().findViewById(R.id.share_cancel).performClick();
        // Runs the work the click posted, so the checks see the finished dismissal.
        ShadowLooper.idleMainLooper();

        assertFalse(menu.isShowing());
        assertTrue(shared.isEmpty());
        assertEquals(1.0f, activity.getWindow().getAttributes().alpha, 0.0f);
    }

    @Test
    public void itemTextIsSetUnlessEmpty() {
        TextView text = menu.getContentView().findViewById(R.id.share_item_text);
        menu.setItemText("chapter 3");
        // The empty call is ignored, so the label keeps "chapter 3".
        menu.setItemText("");

        assertEquals("chapter 3", text.getText().toString());
    }
}
