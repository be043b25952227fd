package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a small gap around each item of a list or grid.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int gap;

    public DividerDecoration(Context context) {
        gap = CacheFiles.dpToPx(context, 4);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(gap, gap, gap, gap);
    }
}
