/*
 * Opens the customer service screen from its createIntent with a title and a consult source. It
 * checks the title, that exactly one fragment is hosted, and that a touch at the top right corner
 * is consumed.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.qiyukf.unicorn.api.ConsultSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QiYuServiceActivityTest {

    @Test
    public void serviceScreenOpensWithItsTitleAndSwallowsTouchesOnTheBannerCorner() {
        ConsultSource source = new ConsultSource("https://h5.comic.example/help", "help", null);
        QiYuServiceActivity activity = Robolectric.buildActivity(QiYuServiceActivity.class,
                QiYuServiceActivity.createIntent(RuntimeEnvironment.getApplication(), "service", source)).setup().get();
        assertEquals("service", activity.getTitle().toString());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The touch lands one pixel inside the right edge at 44 dp down, converted to pixels with
        // the display density; dispatchTouchEvent returning true means the screen consumed it.
        MotionEvent corner = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, width - 1, 44 * activity.getResources().getDisplayMetrics().density, 0);
        assertTrue(activity.dispatchTouchEvent(corner));
    }
}
