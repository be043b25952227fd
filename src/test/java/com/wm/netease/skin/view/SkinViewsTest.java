/*
 * Checks that skinned views take their color and picture from resources given in code: a skin text
 * view's text color and a skin image view's drawable.
 */
package com.wm.netease.skin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinViewsTest {

    @Test
    public void skinnedViewsTakeWhatCodeGivesThemFromTheSkin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkinTextView text = new SkinTextView(activity);
        text.setTextSkinColorResId(R.color.skin_color_home_tab_text_selector);
        // The selector's default color, the one for no special state, is expected to be opaque
        // 0xFF666666.
        assertEquals(0xFF666666, text.getTextColors().getDefaultColor());

        SkinImageView image = new SkinImageView(activity);
        image.setImageResource(R.drawable.skin_home_tab_topic_selector);
        // Only the presence of a drawable is checked, not which one it is.
        assertNotNull(image.getDrawable());
    }
}
