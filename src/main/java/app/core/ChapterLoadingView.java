package app.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The page at either end of the portrait reader while the chapter before or after loads: a
 * spinner over the title of the chapter it stands next to.
 */
public class ChapterLoadingView extends FrameLayout {

    public ChapterLoadingView(Context context, ComicChapter page) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.addView(new ProgressBar(context));
        TextView title = new TextView(context);
        title.setText(page.getTitle());
        column.addView(title);
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
