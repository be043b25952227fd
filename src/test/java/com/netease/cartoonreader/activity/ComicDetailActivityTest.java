package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import app.core.EventBusHelper;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.valtazo.util.ErrorMessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The detail screen opened by a comic's id asks for the book and says why when the server refuses it. */
@RunWith(RobolectricTestRunner.class)
public class ComicDetailActivityTest {
    @Test
    public void aBookWithoutCopyrightShowsItsNotice() {
        // the hidden extra names are all "": the source type SOURCE_ID (0) is the one extra read
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicDetailActivity.class).putExtra("", ComicDetailActivity.SOURCE_ID);
        ComicDetailActivity activity = Robolectric.buildActivity(ComicDetailActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        EventBusHelper.getInstance().post(new ErrorMessageEvent(403, -1, 362, null));
        LoadingStateContainer states = activity.findViewById(R.id.loading_state_layout);
        assertEquals(View.VISIBLE, states.getVisibility());
        assertEquals(activity.getString(R.string.detail_no_copyright), states.getNoContentTitle().getText().toString());
    }
}
