/*
 * Measures a FixedSizeLayout with no size limits and lays it out at its own measured size, then
 * checks that a match-parent child gets 300 pixels of width and the layout's full measured height.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FixedSizeLayoutTest {
    @Test
    public void laysOutItsChildrenInItsFixedSize() {
        FixedSizeLayout layout = new FixedSizeLayout(RuntimeEnvironment.getApplication(), null);
        View child = new View(RuntimeEnvironment.getApplication());
        layout.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Both specs are UNSPECIFIED and carry no bound, so the 300-pixel width must come from the
        // layout itself and not from its parent.
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        assertEquals(300, child.getWidth());
        // The height only has to equal the measured height, so this test fixes no particular
        // height value.
        assertEquals(layout.getMeasuredHeight(), child.getHeight());
    }
}
