package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws the readers' notes (remarks) over a comic image as bubbles, each at its place and width in
 * fractions of the image's frame. The full view draws all notes; the segment view draws the notes
 * popped in so far: showPage shows one alone, addPage adds one to those shown.
 */
public class PageRenderer {
    protected final int padding;
    protected final float radius;
    protected final float maxLineWidth;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF bounds = new RectF();
    protected final Map<Page, StaticLayout> layoutCache = new HashMap<>();
    private final List<Page> pages = new ArrayList<>();
    private final List<Page> shown = new ArrayList<>();

    public PageRenderer(@NonNull Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        padding = (int) (6 * density);
        radius = 8 * density;
        paint.setColor(Color.argb(204, 255, 255, 255));
        textPaint.setColor(Color.rgb(34, 34, 34));
        textPaint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
        maxLineWidth = textPaint.getTextSize();
    }

    /** All notes. */
    public void draw(@NonNull Canvas canvas, @NonNull RectF frame) {
        for (Page page : pages) {
            onDraw(canvas, frame, page);
        }
    }

    /** The notes popped in so far. */
    public void drawSegment(@NonNull Canvas canvas, @NonNull RectF frame) {
        for (Page page : shown) {
            onDraw(canvas, frame, page);
        }
    }

    /** The given notes, all shown at once. */
    public void setPages(@Nullable List<Page> list) {
        clear();
        if (list != null) {
            pages.addAll(list);
            shown.addAll(list);
        }
    }

    public void showPage(@NonNull Page page) {
        shown.clear();
        shown.add(page);
        if (!pages.contains(page)) {
            pages.add(page);
        }
    }

    public void addPage(@NonNull Page page) {
        shown.add(page);
        if (!pages.contains(page)) {
            pages.add(page);
        }
    }

    public void removePage(@NonNull Page page) {
        pages.remove(page);
        shown.remove(page);
        layoutCache.remove(page);
    }

    public void clear() {
        pages.clear();
        shown.clear();
        layoutCache.clear();
    }

    /** Lays the notes out anew at the next draw, as when the frame changes. */
    public void refresh() {
        layoutCache.clear();
    }

    protected void onDraw(@NonNull Canvas canvas, @NonNull RectF frame, @NonNull Page page) {
        int width = Math.max(1, (int) (page.width * frame.width() + 0.5f) - padding * 2);
        StaticLayout layout = layoutCache.get(page);
        if (layout == null) {
            layout = new StaticLayout(page.remark, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);
            layoutCache.put(page, layout);
        }
        canvas.save();
        canvas.translate(frame.left + page.x * frame.width(), frame.top + page.y * frame.height());
        bounds.set(0, 0, layout.getWidth() + padding * 2, layout.getHeight() + padding * 2);
        canvas.drawRoundRect(bounds, radius, radius, paint);
        canvas.translate(padding, padding);
        layout.draw(canvas);
        canvas.restore();
    }
}
