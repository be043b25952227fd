/*
 * Inflates a ranking row layout and binds it through RankingItemViewHolder for category types 1
 * and 5, then reads the texts and visibilities the holder set. The second test builds its item
 * from JSON so the fans list is filled.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.CategoryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RankingItemViewHolderTest {
    @Test
    public void dayHitRowShowsRankPastTheMedalsHitsAndAShortTitle() {
        Application app = RuntimeEnvironment.getApplication();
        View row = LayoutInflater.from(app).inflate(R.layout.hm, null, false);
        RankingItemViewHolder holder = new RankingItemViewHolder(row, null);
        DownloadItem book = new DownloadItem("42");
        book.setTitle("A very long comic title");
        book.setHit(123456L);
        CategoryInfo dayHits = new CategoryInfo();
        dayHits.type = 1;

        // With 4 passed as both int arguments, the rank view reads 5, one more than 4.
        holder.bindItem(book, dayHits, 4, 4);

        assertEquals("5", ((TextView) row.findViewById(R.id.rank)).getText().toString());
        // 123456 hits become 12.3456 in units of ten thousand (万), shown with one decimal as
        // 12.3万.
        assertEquals("12.3万", ((TextView) row.findViewById(R.id.hit)).getText().toString());
        // The 23-character title is cut to its first 8 characters, "A very l", followed by three
        // dots.
        assertEquals("A very l...", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.hit_layout).getVisibility());
    }

    @Test
    public void fansValueRowShowsTheTopFan() {
        Application app = RuntimeEnvironment.getApplication();
        View row = LayoutInflater.from(app).inflate(R.layout.hm, null, false);
        RankingItemViewHolder holder = new RankingItemViewHolder(row, null);
        // Gson fills the fields straight from JSON, giving a fansValue of 300 and a one-entry fans
        // list whose nickname is the one shown.
        DownloadItem book = new Gson().fromJson(
                "{\"id\":\"42\",\"title\":\"Comic\",\"fansValue\":300,\"fans\":[{\"nickname\":\"nick\"}]}",
                DownloadItem.class);
        CategoryInfo fansValue = new CategoryInfo();
        fansValue.type = 5;

        holder.bindItem(book, fansValue, 0, 0);

        assertEquals(View.VISIBLE, row.findViewById(R.id.fan_layout).getVisibility());
        assertEquals("nick", ((TextView) row.findViewById(R.id.nickname)).getText().toString());
    }
}
