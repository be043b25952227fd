package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.core.BaseActivity;
import app.core.ThemeItem2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The theme list opens a theme's preview with the theme, its position and whether it is in use, all under hidden extra
 * names that decode to "": the last one written, the in-use flag, is what the preview reads as its theme: no theme, so it closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class UserThemePreviewActivityTest {

    @Test
    public void previewClosesAsItsThemeExtraReadsTheInUseFlag() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseActivity themes = new BaseActivity();
        host.getSupportFragmentManager().beginTransaction().add(themes, "themes").commitNow();
        UserThemePreviewActivity.launch(themes, new ThemeItem2(), 2, true);

        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(UserThemePreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(UserThemePreviewActivity.class, intent).setup().get().isFinishing());
    }
}
