package app.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.DownloadRecord;

import java.util.List;

/**
 * Spaces a chapter grid whose volume titles (records with download state 0) span a whole row:
 * rows of chapters stand normalSpaceHeight apart, a volume's last row dividerHeight from the next
 * title, and the grid's last row keeps buttonHeight free for the button bar over it. A line of
 * wrapLine pixels is drawn above each title but the first.
 */
public class SectionDecoration extends RecyclerView.ItemDecoration {

    protected final int spanCount;
    protected final int wrapLine;
    protected final int dividerHeight;
    protected final int buttonHeight;
    protected final int normalSpaceHeight;
    protected List<DownloadRecord> records;
    /** Whether a row counts as the grid's last only where no volume title follows it (the download list). */
    protected boolean requireDownloaded;
    private final Paint linePaint = new Paint();

    public SectionDecoration(int spanCount, int wrapLine, int dividerHeight, int buttonHeight, int normalSpaceHeight, List<DownloadRecord> records) {
        this.spanCount = spanCount;
        this.wrapLine = wrapLine;
        this.dividerHeight = dividerHeight;
        this.buttonHeight = buttonHeight;
        this.normalSpaceHeight = normalSpaceHeight;
        this.records = records;
        linePaint.setColor(Color.LTGRAY);
    }

    public void setChapters(List<DownloadRecord> records) {
        this.records = records;
    }

    private boolean isTitle(int position) {
        return records.get(position).getDownloadState() == 0;
    }

    /** How many chapters stand in the last row of the volume that holds the position. */
    public int getSectionLength(int section, int spanCount) {
        int start = section;
        while (start > 0 && !isTitle(start - 1)) {
            start--;
        }
        int end = section;
        while (end < records.size() - 1 && !isTitle(end + 1)) {
            end++;
        }
        int rest = (end - start + 1) % spanCount;
        return rest == 0 ? spanCount : rest;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (records == null || position < 0 || position >= records.size()) {
            return;
        }
        if (isTitle(position)) {
            outRect.top = position > 0 ? wrapLine : 0;
            return;
        }
        int end = position;
        while (end < records.size() - 1 && !isTitle(end + 1)) {
            end++;
        }
        boolean lastRow = end - position < getSectionLength(position, spanCount);
        if (lastRow && end == records.size() - 1) {
            outRect.bottom = buttonHeight + dividerHeight;
        } else {
            outRect.bottom = lastRow ? dividerHeight : normalSpaceHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (records == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > 0 && position < records.size() && isTitle(position)) {
                c.drawRect(parent.getPaddingLeft(), child.getTop() - wrapLine,
                        parent.getWidth() - parent.getPaddingRight(), child.getTop(), linePaint);
            }
        }
    }
}
