/*
 * Launches the tag search for a topic, serves one tag named funny from a LocalComicServer, types
 * fun into the edit box and picks the second search row. The server lives only inside the try
 * block, which covers every network wait. Because the screen is only created, each list is
 * measured and laid out by hand before its children are counted or clicked. The picked row must
 * finish the screen with RESULT_OK and the tag wrapped in hashes.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Typing in the tag search asks the server for matching tags, offers the typed word first, and hands the picked tag back. */
@RunWith(RobolectricTestRunner.class)
public class TagSearchActivityTest {

    @Test
    public void typedWordFindsTagsAndThePickedOneIsHandedBack() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TagSearchActivity.launchForTopic(host);
        ShadowActivity.IntentForResult started = Shadows.shadowOf(host).getNextStartedActivityForResult();
        // launchForTopic must start the screen for a result with request code 26.
        assertEquals(26, started.requestCode);
        LocalComicServer server = new LocalComicServer("{\"code\":0,\"data\":[{\"name\":\"funny\"}]}");
        TagSearchActivity screen;
        RecyclerView results;
        try {
            // created only: onStart's keyboard call needs the hidden input service name (see README)
            screen = Robolectric.buildActivity(TagSearchActivity.class, started.intent).create().get();
            RecyclerView hot = screen.findViewById(R.id.hot);
            LocalComicServer.await(() -> hot.getAdapter() != null);
            // measure(0, 0) is UNSPECIFIED in both directions; the layout then gives the list a
            // 480 by 1600 box so that its rows become children.
            hot.measure(0, 0);
            hot.layout(0, 0, 480, 1600);
            assertEquals(2, hot.getChildCount());
            ((EditText) screen.findViewById(R.id.edit)).setText("fun");
            results = screen.findViewById(R.id.search);
            // Two search rows: the typed word first and the server's funny after it, so index 1
            // below is funny.
            LocalComicServer.await(() -> results.getAdapter().getItemCount() == 2);
        } finally {
            server.close();
        }
        // These checks run after the server is closed; they only read state reached while it was
        // up.
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.clear).getVisibility());
        results.measure(0, 0);
        results.layout(0, 0, 480, 1600);
        results.getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        // The tag comes back wrapped in hashes: funny becomes #funny#.
        assertEquals("#funny#", Shadows.shadowOf(screen).getResultIntent().getStringExtra(""));
    }
}
