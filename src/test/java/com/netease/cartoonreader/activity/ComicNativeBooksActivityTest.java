package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** With no local books the shelf of local books says so and offers the Wi-Fi transfer at once. */
@RunWith(RobolectricTestRunner.class)
public class ComicNativeBooksActivityTest {
    @Test
    public void anEmptyShelfShowsItsTipAndStartsTheTransfer() {
        ComicNativeBooksActivity activity = Robolectric.buildActivity(ComicNativeBooksActivity.class).setup().get();
        TextView tip = activity.findViewById(R.id.pulllist_error_text);
        assertEquals(activity.getString(R.string.native_book_empty_tip), tip.getText().toString());
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiTransferActivity.class.getName(), next.getComponent().getClassName());
    }
}
