/*
 * Checks that with a header row on, ShelfAdapter shifts each item's change and removal notices
 * down by one row.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShelfAdapterTest {

    @Test
    public void underAHeaderRowARemovedOrUpdatedItemIsNotifiedAtItsRow() {
        DownloadItem first = new DownloadItem("1");
        ShelfAdapter adapter = new ShelfAdapter(Arrays.asList(first, new DownloadItem("2")));
        adapter.setHasHeader(true);
        final List<Integer> notified = new ArrayList<>();
        // Records only the start position of each notice, and overrides both change overloads so a
        // change is counted whether or not it carries a payload.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notified.add(positionStart);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notified.add(positionStart);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notified.add(positionStart);
            }
        });
        adapter.updateItemProgress("2", "ch 3");
        adapter.removeItem(first);
        // Item "2" sits at list index 1, so its update is notified at row 2; item "1" at index 0
        // is removed at row 1.
        assertEquals(Arrays.asList(2, 1), notified);
    }
}
