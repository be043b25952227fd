package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.NewComicLoginActivity;
import com.netease.cartoonreader.view.ComicPaymentRemind;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A chapter still to be bought shows the reader the buy tip; a reader who is not logged in is sent to log in. */
@RunWith(RobolectricTestRunner.class)
public class ChapterPaymentRemindTest {
    @Test
    public void aPricedChapterShowsTheBuyTipAndBuyingAsksToLogIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout pager = new FrameLayout(activity);
        activity.setContentView(pager);
        DownloadItem book = new DownloadItem("book");
        DownloadRecord chapter = new DownloadRecord("book", "{\"id\":\"c2\",\"title\":\"Two\",\"price\":30}", 0);
        assertTrue(CacheFiles.isChargeable(book, chapter));
        // as the reader does for a chapter that is not ready: its one page stands for it
        ArrayList<ComicChapter> pages = new ArrayList<>();
        pages.add(new ComicChapter(chapter));
        PageListener batch = new PageListener();
        batch.items.addAll(pages);
        Object page = new ComicPagerAdapter(pages, false, batch, false).instantiateItem(pager, 0);

        ComicPaymentRemind remind = (ComicPaymentRemind) page;
        assertEquals("Two", ((android.widget.TextView) remind.findViewById(R.id.bottom_menu_title)).getText().toString());
        assertEquals(View.GONE, remind.findViewById(R.id.second_buy_container).getVisibility());
        remind.findViewById(R.id.first_buy_container).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(NewComicLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
