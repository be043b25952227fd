/*
 * Runs the auto-buy settings screen against a local server whose first answer lists one comic,
 * Tide, with id 7. The list must show a row for it. Tapping that row's cancel button must send a
 * POST and show the cancel-success toast. With the only comic gone, the loading container must
 * then show the no-content text.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.LoadingStateContainer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The auto-pay list comes from the comic server; turning one comic off takes it out of the list. */
@RunWith(RobolectricTestRunner.class)
public class ComicAutoBuySettingActivityTest {

    @Test
    public void showsTheServersListAndCancellingTheLastComicEmptiesIt() throws Exception {
        try (LocalComicServer server = new LocalComicServer("{\"code\":0,\"data\":[{\"id\":7,\"title\":\"Tide\"}]}")) {
            ComicAutoBuySettingActivity screen = Robolectric.buildActivity(ComicAutoBuySettingActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ComicAutoBuySettingActivity.class)).setup().get();
            assertEquals(screen.getString(R.string.info_auto_buy),
                    ((TextView) screen.findViewById(R.id.title_middle)).getText().toString());
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            // The list becomes visible only once the server's answer is bound, so the test waits
            // for that before reading any rows.
            LocalComicServer.await(() -> list.getVisibility() == View.VISIBLE);
            // Robolectric does not lay out views on its own. Measuring and laying out at 320 by
            // 470 creates the row views, so getChildAt(0) returns the first comic.
            list.measure(0, 0);
            list.layout(0, 0, 320, 470);
            View row = list.getChildAt(0);
            assertEquals("Tide", ((TextView) row.findViewById(R.id.title)).getText().toString());

            row.findViewById(R.id.auto_buy_cancel).performClick();
            LoadingStateContainer state = screen.findViewById(R.id.loading_state);
            // Removing the last comic swaps the list for the loading container, and the test waits
            // for that container to appear.
            LocalComicServer.await(() -> state.getVisibility() == View.VISIBLE);
            // The server saw the list fetch first and the cancel second, in that order.
            assertEquals(List.of("GET", "POST"), server.asked);
            assertEquals(screen.getString(R.string.common_cancel_success), ShadowToast.getTextOfLatestToast());
            assertEquals(screen.getString(R.string.user_auto_buy_no_content),
                    ((TextView) state.getCurrentView().findViewById(R.id.pulllist_error_text)).getText().toString());
        }
    }
}
