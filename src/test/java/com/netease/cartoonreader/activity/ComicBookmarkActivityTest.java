/*
 * Checks the bookmark screen when it reads bookmarks stored on the device. One test stores a
 * bookmark for comic 42 in the bookmarks shared preferences and opens the screen for that comic.
 * The row must read page P3, and a tap must finish the screen with RESULT_OK and the section id.
 * The other test opens comic 43, which has no stored entry, and expects the no-content state with
 * the list hidden.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.local.Subscribe;
import com.netease.cartoonreader.view.LoadingStateContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** When the server's bookmarks can't be had, the device's bookmarks of the comic show; a tap hands the page back. */
@RunWith(RobolectricTestRunner.class)
public class ComicBookmarkActivityTest {

    /**
     * Starts the screen through its static start with a Subscribe for the given comic id, then
     * builds it from the recorded intent, already resumed.
     */
    private static ComicBookmarkActivity open(String comicId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ComicBookmarkActivity.start(host, new Subscribe(comicId));
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ComicBookmarkActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheDevicesBookmarksAndHandsBackTheTappedPage() throws Exception {
        // The preference key is the comic id and the value is a JSON array of entries. commit()
        // writes synchronously, so the entry is stored before the screen is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("bookmarks", Context.MODE_PRIVATE).edit()
                .putString("42", "[{\"bookId\":\"42\",\"sectionId\":\"s7\",\"sectionTitle\":\"7\",\"picId\":\"p3\",\"pageIndex\":2}]")
                .commit();
        ComicBookmarkActivity screen = open("42");
        assertEquals(screen.getString(R.string.detail_bookmark), ((TextView) screen.findViewById(R.id.title_middle)).getText().toString());

        RecyclerView list = screen.findViewById(R.id.recyclerView_bookmark);
        // The list shows only after the stored bookmarks are loaded, so the test waits before
        // laying it out.
        LocalComicServer.await(() -> list.getVisibility() == View.VISIBLE);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // For the single stored entry, the row's page label is expected to read P3.
        assertEquals("P3", ((TextView) list.getChildAt(0).findViewById(R.id.page)).getText().toString());
        list.getChildAt(0).performClick();
        ShadowActivity shadow = Shadows.shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Of the result, only the section id s7 is checked, under the secId extra.
        assertEquals("s7", shadow.getResultIntent().getStringExtra("secId"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aComicWithoutBookmarksShowsTheEmptyState() throws Exception {
        ComicBookmarkActivity screen = open("43");
        LoadingStateContainer state = screen.findViewById(R.id.loading_state);
        // Comic 43 has no stored entry, so the list is empty; the test waits until the no-content
        // view shows.
        LocalComicServer.await(() -> state.isNoContentShowing());
        assertEquals(screen.getString(R.string.bookmark_no_content), state.getNoContentTitle().getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerView_bookmark).getVisibility());
    }
}
