/*
 * Checks the row count and view types that SubComicAdapter gives for a category of type 9.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import com.netease.cartoonreader.transaction.data.CategoryInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubComicAdapterTest {
    @Test
    public void withTheVipHeaderTheLastComicIsStillAComicRow() {
        CategoryInfo vip = new CategoryInfo();
        vip.type = 9;
        SubComicAdapter adapter = new SubComicAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(new DownloadItem("1"), new DownloadItem("2")), vip);
        assertEquals(4, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(2));
        // Two items give four rows. Position 0 has type 1, position 2 has type 2, and the last,
        // position 3, has type 0.
        assertEquals(0, adapter.getItemViewType(3));
    }
}
