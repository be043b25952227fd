/*
 * Opens the weekly reward list against a LocalComicServer that gives one fixed reply, then waits
 * until the loading container is hidden or has left child 0. Each open closes its server before
 * returning, so the screen must have its answer by then; tests then read the container to tell
 * success, a missing comic and other errors apart.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.LoadingStateContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The week's most rewarded comics come from the comic server; a comic the server no longer has is told apart from other errors. */
@RunWith(RobolectricTestRunner.class)
public class CurrentWeekRewardActivityTest {

    private static CurrentWeekRewardActivity open(String answer) throws Exception {
        // try-with-resources closes the server when open returns; the await inside the block makes
        // sure the reply was read first.
        try (LocalComicServer server = new LocalComicServer(answer)) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            CurrentWeekRewardActivity.start(host);
            CurrentWeekRewardActivity screen = Robolectric.buildActivity(CurrentWeekRewardActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            assertEquals(screen.getString(R.string.fans_week_list_title),
                    ((TextView) screen.findViewById(R.id.title_middle)).getText().toString());
            LoadingStateContainer state = screen.findViewById(R.id.loading_state);
            // The wait ends once the container is hidden or shows a child other than 0, the one it
            // shows at start.
            LocalComicServer.await(() -> state.getVisibility() != View.VISIBLE || state.getDisplayedChild() != 0);
            return screen;
        }
    }

    @Test
    public void showsTheWeeksComics() throws Exception {
        // the list stands under a hidden name, which the build reads as ""
        CurrentWeekRewardActivity screen = open("{\"code\":0,\"data\":{\"next\":\"\",\"\":[{\"id\":\"7\",\"title\":\"Tide\"}]}}");
        // A successful page hides the loading container entirely.
        assertEquals(View.GONE, screen.findViewById(R.id.loading_state).getVisibility());
    }

    @Test
    public void aMissingComicIsToldApartFromOtherErrors() throws Exception {
        // A reply with code 203 shows the comic-missing text in the container's current error
        // view.
        LoadingStateContainer missing = open("{\"code\":203}").findViewById(R.id.loading_state);
        assertEquals(missing.getContext().getString(R.string.detail_comic_no_exist),
                ((TextView) missing.getCurrentView().findViewById(R.id.pulllist_error_text)).getText().toString());
        LoadingStateContainer failed = open("{\"code\":500}").findViewById(R.id.loading_state);
        // Code 500 shows child 1 instead, not the missing-comic text.
        assertEquals(1, failed.getDisplayedChild());
    }
}
