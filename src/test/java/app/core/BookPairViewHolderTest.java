/*
 * Checks that a reused BookPairViewHolder hides the second book slot that an earlier binding
 * showed, once it is bound to a section with only one book. It also checks that a later two-book
 * section shows that slot again. The holder's views are built by hand with the ids it looks up,
 * and the sections come from RecommendViewHolderTest.section.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.CoverRoundedImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookPairViewHolderTest {

    @Test
    public void aRecycledHolderHidesTheSecondBookOfTheSectionBoundBefore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No layout holds the holder's ids, so its views are made here.
        LinearLayout root = new LinearLayout(activity);
        for (int id : new int[]{R.id.text, R.id.book1, R.id.title1, R.id.author1, R.id.intro1,
                R.id.book2, R.id.title2, R.id.author2, R.id.intro2, R.id.more_layout}) {
            // The id is set on the view just added, which getChildAt(getChildCount() - 1) returns.
            root.addView(new TextView(activity));
            root.getChildAt(root.getChildCount() - 1).setId(id);
        }
        // The image and brand logo ids get CoverRoundedImageView instances, not the plain
        // TextViews the other ids get.
        for (int id : new int[]{R.id.image1, R.id.brandlogo1, R.id.image2, R.id.brandlogo2}) {
            root.addView(new CoverRoundedImageView(activity));
            root.getChildAt(root.getChildCount() - 1).setId(id);
        }
        BookPairViewHolder holder = new BookPairViewHolder(root);
        holder.bind(RecommendViewHolderTest.section(new DownloadItem("1"), new DownloadItem("2")));
        // The null second book makes a one-book section, and it is bound to the same holder that
        // just showed two books.
        holder.bind(RecommendViewHolderTest.section(new DownloadItem("3"), null));
        assertEquals(View.VISIBLE, root.findViewById(R.id.book1).getVisibility());
        // assertNotEquals accepts either GONE or INVISIBLE for the hidden slot.
        assertNotEquals(View.VISIBLE, root.findViewById(R.id.book2).getVisibility());
        // A third binding with two books shows that hiding the slot does not stick to the holder.
        holder.bind(RecommendViewHolderTest.section(new DownloadItem("4"), new DownloadItem("5")));
        assertEquals(View.VISIBLE, root.findViewById(R.id.book2).getVisibility());
    }
}
