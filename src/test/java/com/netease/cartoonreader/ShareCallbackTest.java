package com.netease.cartoonreader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.netease.cartoonreader.glapi.GLEntryActivity;
import com.netease.cartoonreader.yxapi.YXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareCallbackTest {

    @Test
    public void yixinCallbackClosesWhenYixinSentNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YXEntryActivity.class);
        YXEntryActivity activity = Robolectric.buildActivity(YXEntryActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameShareCallbackOpensAndWaitsForItsAnswer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GLEntryActivity.class);
        GLEntryActivity activity = Robolectric.buildActivity(GLEntryActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
    }
}
