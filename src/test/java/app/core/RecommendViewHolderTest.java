/*
 * Binds home sections of up to four books to one RecommendViewHolder in turn, as a recycled row
 * would be. It checks that each book slot shows only when the current section has a book for it.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecommendViewHolderTest {

    /**
     * Keeps null entries in the list and titles each non-null book "title " plus its id, so the
     * shown text tells which book a slot holds.
     */
    static BookSection section(DownloadItem... books) {
        BookSection section = new BookSection();
        section.text = "section";
        section.list = new ArrayList<>(Arrays.asList(books));
        for (DownloadItem book : books) {
            if (book != null) {
                book.setTitle("title " + book.getId());
            }
        }
        return section;
    }

    @Test
    public void aRecycledHolderShowsNoBooksOfTheSectionBoundBefore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.home_section, null, false);
        RecommendViewHolder holder = new RecommendViewHolder(root);
        holder.bind(section(new DownloadItem("1"), new DownloadItem("2"), new DownloadItem("3"), new DownloadItem("4")));
        // Two entries, the second null, after four books: slot 1 must change to book 5, and slots
        // 2 to 4 must stop showing the earlier books.
        holder.bind(section(new DownloadItem("5"), null));
        assertEquals("title 5", ((TextView) root.findViewById(R.id.title1)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.book1).getVisibility());
        assertNotEquals(View.VISIBLE, root.findViewById(R.id.book2).getVisibility());
        assertNotEquals(View.VISIBLE, root.findViewById(R.id.book3).getVisibility());
        assertNotEquals(View.VISIBLE, root.findViewById(R.id.book4).getVisibility());
        // A full section shows slot 4 again, so a hidden slot comes back on the next bind.
        holder.bind(section(new DownloadItem("6"), new DownloadItem("7"), new DownloadItem("8"), new DownloadItem("9")));
        assertEquals(View.VISIBLE, root.findViewById(R.id.book4).getVisibility());
    }
}
