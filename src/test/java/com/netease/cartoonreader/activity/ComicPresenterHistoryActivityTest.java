/*
 * Opens the gift history screen and answers its first page by posting on the app EventBus with the
 * screen's own request id. The id is not read from the screen: the test calls
 * DownloadStats.loadPresentHistory once more and subtracts one, because consecutive calls hand out
 * consecutive ids. One test checks that an error event shows the error layout and hides the list;
 * the other checks that two gifts with a next cursor give three list rows.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.EventBus;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.download.DownloadStats;
import com.netease.cartoonreader.transaction.data.PresenterHistoryInfo;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.HashMap;

/** The gift history opens on its title and lists the first page the server answers, with a footer. */
@RunWith(RobolectricTestRunner.class)
public class ComicPresenterHistoryActivityTest {

    private ComicPresenterHistoryActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ComicPresenterHistoryActivity.start(host);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ComicPresenterHistoryActivity.class, intent).setup().get();
    }

    @Test
    public void aFailedFirstPageShowsTheErrorState() {
        ComicPresenterHistoryActivity activity = open();
        // The same id step as in the test below: this extra call sends a request of its own, and
        // only its id minus one is used.
        int screensRequest = DownloadStats.getInstance().loadPresentHistory() - 1;
        // An ErrorMessageEvent for the screen's id switches the container to its error layout and
        // hides the list.
        EventBus.getInstance().post(new ErrorMessageEvent(-1, screensRequest, 330, null));
        LoadingStateContainer state = activity.findViewById(R.id.loading_state);
        assertEquals(state.getLoadErrorLayout(), state.getCurrentView());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void historyListsTheFirstPageOfGifts() {
        ComicPresenterHistoryActivity activity = open();
        assertEquals(activity.getString(R.string.info_gift_history), ((TextView) activity.findViewById(R.id.title_middle)).getText().toString());

        // Request ids follow one another: the screen's first page was the one before this.
        int screensRequest = DownloadStats.getInstance().loadPresentHistory() - 1;
        PresenterHistoryInfo gift = new PresenterHistoryInfo();
        gift.title = "comic";
        HashMap<String, Object> page = new HashMap<>();
        // The page map holds the gift list under "books" and the cursor under "next".
        page.put("books", Arrays.asList(gift, new PresenterHistoryInfo()));
        // A non-empty cursor means more pages, which the list shows with one extra footer row.
        page.put("next", "page2");
        EventBus.getInstance().post(new SuccessMessageEvent(0, screensRequest, 330, page));

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Two gifts plus the footer make three items.
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
