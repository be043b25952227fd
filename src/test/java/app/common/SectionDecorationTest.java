/*
 * Checks SectionDecoration's spacing on a real four-column grid of two volumes: the section
 * lengths for a chapter of each volume, then the offsets it gives a row inside a volume, a
 * volume's last row, a volume title and the grid's last row.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.DownloadRecord;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SectionDecorationTest {

    /** A volume title (state 0), five chapters, a title, three chapters. */
    private static List<DownloadRecord> records() {
        List<DownloadRecord> records = new ArrayList<>();
        // State 0 marks a volume title and 1 a chapter: positions 0 and 6 are titles, 1 to 5 and 7
        // to 9 are chapters.
        int[] states = {0, 1, 1, 1, 1, 1, 0, 1, 1, 1};
        for (int state : states) {
            DownloadRecord record = new DownloadRecord("b", "{}", 0);
            record.setDownloadState(state);
            records.add(record);
        }
        return records;
    }

    @Test
    public void aVolumesLastRowEndsWithTheDividerAndTheGridsLastRowKeepsTheButtonBarFree() {
        final List<DownloadRecord> records = records();
        SectionDecoration decoration = new SectionDecoration(4, 1, 12, 50, 8, records);
        // Five chapters over four columns leave one in the volume's last row, and three chapters
        // make one row of three, matching 1 and 3.
        assertEquals(1, decoration.getSectionLength(2, 4));
        assertEquals(3, decoration.getSectionLength(8, 4));

        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new GridLayoutManager(list.getContext(), 4));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(10, 10));
            }

            @Override
            public int getItemCount() {
                return records.size();
            }
        });
        // Exact 400 by 1000 measure and layout, so every one of the ten items gets a child to take
        // offsets for.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 1000);
        int[] bottoms = new int[records.size()];
        int[] tops = new int[records.size()];
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            Rect rect = new Rect();
            decoration.getItemOffsets(rect, child, list, new RecyclerView.State());
            // Offsets are stored by adapter position, as the order of the children need not match
            // it.
            bottoms[list.getChildAdapterPosition(child)] = rect.bottom;
            tops[list.getChildAdapterPosition(child)] = rect.top;
        }
        // 8 for a row inside a volume, 12 for a volume's last row, 1 above a title, and 62 for the
        // grid's last row, which is the 12 and the 50 given to the constructor added together.
        assertEquals(8, bottoms[1]);
        assertEquals(12, bottoms[5]);
        assertEquals(1, tops[6]);
        assertEquals(62, bottoms[9]);
    }
}
