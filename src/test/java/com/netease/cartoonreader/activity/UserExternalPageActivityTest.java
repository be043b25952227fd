/*
 * Checks the page for another user, opened through UserExternalPageActivity.start with id 5. Each
 * test builds the screen from the intent that start records, while a LocalComicServer returns a
 * canned profile. It then waits until the fav list has an adapter, which marks the reply as
 * handled. The server is closed in finally so that a failed wait still releases it, and the screen
 * and list are kept outside the try for the checks that follow.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Another user's page shows the profile the comic server gives for the user id, with its topics and picks. */
@RunWith(RobolectricTestRunner.class)
public class UserExternalPageActivityTest {

    @Test
    public void showsTheUsersProfileAndLists() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserExternalPageActivity.start(host, 5L);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        // The reply has a nickname in userInfo, one pick and an empty topic list; the title check
        // expects that nickname.
        LocalComicServer server = new LocalComicServer("{\"code\":0,\"data\":{\"userInfo\":{\"nickname\":\"ann\",\"gender\":1},"
                + "\"picks\":[{\"id\":\"3\",\"title\":\"Tide\"}],\"topicsPage\":{\"topics\":[]}}}");
        UserExternalPageActivity screen;
        RecyclerView lists;
        try {
            screen = Robolectric.buildActivity(UserExternalPageActivity.class, intent).setup().get();
            lists = screen.findViewById(R.id.user_fav_rv);
            LocalComicServer.await(() -> lists.getAdapter() != null);
        } finally {
            server.close();
        }
        assertEquals("ann", ((TextView) screen.findViewById(R.id.title_middle)).getText().toString());
        // With a single pick, the test still expects more than two rows, so the adapter must hold
        // rows besides the pick itself.
        assertTrue(lists.getAdapter().getItemCount() > 2);
        // The left title button closes the page.
        screen.findViewById(R.id.title_left).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aProfileWithoutUserInfoStillShowsTheLists() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserExternalPageActivity.start(host, 5L);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        // No userInfo at all: the test passes only if the list still gets built without a profile.
        LocalComicServer server = new LocalComicServer("{\"code\":0,\"data\":{\"picks\":[{\"id\":\"3\",\"title\":\"Tide\"}]}}");
        try {
            RecyclerView lists = Robolectric.buildActivity(UserExternalPageActivity.class, intent).setup().get()
                    .findViewById(R.id.user_fav_rv);
            LocalComicServer.await(() -> lists.getAdapter() != null);
        } finally {
            server.close();
        }
    }
}
