/*
 * Checks what the ToastUtils helpers return and what they show, read through ShadowToast's record
 * of the latest toast.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void textToastShowsTheText() {
        Toast toast = ToastUtils.showTextToast(context, "saved");

        assertNotNull(toast);
        // The returned toast must be the one actually shown.
        assertSame(toast, ShadowToast.getLatestToast());
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nullTextShowsAnEmptyToast() {
        ToastUtils.safeShowTextToastDefault(context, null);

        // Null text still shows a toast, with empty text.
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingStringIdShowsNothingAndGivesNull() {
        // For this id the helper gives null, and ShadowToast records no toast at all.
        assertNull(ToastUtils.showResourceToast(context, 0x7f7fffff));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void layoutToastIsShortAndCentered() {
        Toast toast = ToastUtils.showLayoutToast(context);

        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
        assertEquals(android.view.Gravity.CENTER, toast.getGravity());
        assertNotNull(toast.getView());
    }
}
