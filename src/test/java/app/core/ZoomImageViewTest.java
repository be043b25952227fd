/*
 * Tests ZoomImageView laid out at 400x800 inside a Robolectric activity. The tests check that zoom
 * is clamped between the minimum scale and an upper bound. They also check that a bitmap past the
 * texture limit switches the view to a software layer and recycles the previous bitmap. Finally,
 * they check that setting the shown bitmap again with a rect neither swaps it nor recycles it.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZoomImageViewTest {

    private ZoomImageView view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ZoomImageView(activity);
        activity.setContentView(view);
        // An exact measure and layout give the view a fixed 400x800 size before any bitmap is set.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 800);
    }

    @Test
    public void zoomsWithinItsScaleBounds() {
        // The 800x1600 bitmap is twice the view's size each way and has the same 1:2 shape.
        view.setImageBitmap(Bitmap.createBitmap(800, 1600, Bitmap.Config.ALPHA_8));

        // 1.5 lies inside the bounds, so it is applied unchanged.
        view.zoomToCenter(1.5f);
        assertEquals(1.5f, view.getScale(), 0.01f);

        // A request of 1000 is clamped to some maximum below it; only that it is lower is
        // asserted.
        view.zoomToCenter(1000f);
        float max = view.getScale();
        assertTrue(max < 1000f);
        // A near-zero request is clamped up to exactly getMinScale().
        view.zoomToCenter(0.0001f);
        assertEquals(view.getMinScale(), view.getScale(), 0.01f);
    }

    @Test
    public void aBitmapPastTheTextureLimitIsDrawnInSoftware() {
        Bitmap small = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.setImageBitmap(small);
        // A 100x100 bitmap fits the texture limit, so the hardware layer stays.
        assertEquals(View.LAYER_TYPE_HARDWARE, view.getLayerType());
        assertSame(small, view.getImageBitmap());

        // A height one past the maximum texture size forces the software layer, and the bitmap it
        // replaces gets recycled.
        view.setImageBitmap(Bitmap.createBitmap(10, TextureLimits.getMaxTextureSize() + 1, Bitmap.Config.ALPHA_8));
        assertEquals(View.LAYER_TYPE_SOFTWARE, view.getLayerType());
        assertTrue(small.isRecycled());
    }

    @Test
    public void settingTheShownBitmapAgainWithARectKeepsIt() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.setBitmapWithRect(bitmap, new Rect(0, 0, 400, 800));
        // The second call passes the same bitmap, so the replacement path must not recycle the one
        // being shown.
        view.setBitmapWithRect(bitmap, new Rect(0, 0, 400, 800));

        assertSame(bitmap, view.getImageBitmap());
        assertFalse(bitmap.isRecycled());
    }
}
