/*
 * Draws a matrix-scaled image and lays a PageRenderer overlay over the area the drawable covers on
 * screen. onLayout works out that area from the image matrix, and draw hands it to the renderer in
 * segment or full mode. Pages given to showPages or queuePages wait in pendingPages until
 * drainQueue shows them one at a time on the handler. When the queue runs out, it posts a type 0
 * RemarkEvent carrying picId. replacePages, reset and detaching all cancel the scheduled callbacks
 * and empty the queue.
 */
package com.netease.cartoonreader.view.displayer.land;

import app.core.EventBus;
import app.core.NonNull;
import app.core.Nullable;
import app.core.Page;
import app.core.PageRenderer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valtazo.util.RemarkEvent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class ComicLandImage extends ImageView {

    /**
     * Screen bounds of the drawable. Recomputed on every layout, passed to the renderer on each
     * draw and returned by getRect.
     */
    private RectF rect;
    private PageRenderer renderer;
    /**
     * Chooses drawSegment over draw. showPages, showSegment and showPiece set it; only showFull
     * clears it.
     */
    private boolean segmentMode;
    /**
     * Static, so every instance shares this one buffer for reading its image matrix.
     */
    private static final float[] matrixValues = new float[9];
    @NonNull
    private Handler handler;
    @NonNull
    private List<Page> pendingPages = new ArrayList<>();

    /**
     * Sent in the drained-queue event so that only the matching item reacts.
     */
    private String picId;

    public ComicLandImage(@NonNull Context context) {
        super(context);
        handler = new Handler();
        initView(context);
    }

    public ComicLandImage(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        initView(context);
    }

    public ComicLandImage(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler();
        initView(context);
    }

    private void initView(@NonNull Context context) {
        setScaleType(ScaleType.MATRIX);
        renderer = new PageRenderer(context);
        rect = new RectF();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Any call makes the view visible, including one with a null drawable.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable drawable = this.getDrawable();
        if (drawable != null) {
            float vw = drawable.getIntrinsicWidth();
            float vh = drawable.getIntrinsicHeight();
            // Example: intrinsic width 400, MSCALE_X 1.5 and MTRANS_X 20 give left 20 and right 20
            // + 600 = 620. Without a drawable, rect keeps its last values.
            getImageMatrix().getValues(matrixValues);
            rect.left = matrixValues[Matrix.MTRANS_X];
            rect.top = matrixValues[Matrix.MTRANS_Y];
            rect.right = rect.left + vw * matrixValues[Matrix.MSCALE_X];
            rect.bottom = rect.top + vh * matrixValues[Matrix.MSCALE_Y];
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (segmentMode) {
            // The overlay is drawn after super.draw, so it sits on top of the bitmap.
            renderer.drawSegment(canvas, rect);
        } else {
            renderer.draw(canvas, rect);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the renderer and the queue and drops pending runnables, so no drain step runs
        // after detaching.
        renderer.clear();
        if (pendingPages != null) {
            pendingPages.clear();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    public void release() {

    }

    public void showPages(List<Page> pages, boolean good) {
        segmentMode = true;
        queuePages(pages, good);
    }

    /**
     * Null or empty input is ignored. If pages are already queued, the new ones are appended with
     * no new schedule. Otherwise good=true only stores them, and good=false starts drainQueue
     * after 2000 ms; its first page then appears about 10 ms later.
     */
    public void queuePages(@Nullable List<Page> pages, boolean good) {
        if (pendingPages == null || pages == null || pages.size() == 0) {
            return;
        }
        if (pendingPages.size() > 0) {
            pendingPages.addAll(pages);
            return;
        }
        pendingPages.addAll(pages);
        if (good) {
            return;
        }
        if (pendingPages.size() > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    drainQueue();
                }
            }, 2000);
        }
    }

    public void replacePages(@Nullable List<Page> pages) {
        if (pages == null || pages.size() == 0) {
            return;
        }
        // Stops any delayed start or drain chain before the queue is emptied, then swaps the
        // renderer's pages. segmentMode is left unchanged.
        cancelScheduled();
        pendingPages.clear();
        renderer.clear();
        renderer.setPages(pages);
        invalidate();
    }

    public void showSegment() {
        segmentMode = true;
        renderer.refresh();
        invalidate();
    }

    public void showFull() {
        segmentMode = false;
        renderer.refresh();
        invalidate();
    }

    /**
     * Removes every callback on this handler, including the drain chain. pendingPages is kept, so
     * a later drainQueue resumes with the next queued page.
     */
    public void cancelScheduled() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void drainQueue() {
        if (handler == null) {
            pendingPages.clear();
            return;
        }
        // shows the queued pages one by one, then reports that the queue has run out
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pendingPages == null || pendingPages.size() == 0) {
                    EventBus.getInstance().post(new RemarkEvent(0, picId));
                    return;
                }
                renderer.showPage(pendingPages.remove(0));
                invalidate();
                if (pendingPages != null && pendingPages.size() > 0) {
                    if (handler != null) {
                        handler.postDelayed(this, 800);
                    }
                    return;
                }
                EventBus.getInstance().post(new RemarkEvent(0, picId));
            }
        }, 10);
    }

    /**
     * Returns true, with no change, when nothing is queued, meaning the caller may go on.
     * Otherwise it replaces the queue with the given pages and returns false, so the caller stops.
     */
    public boolean tryReplacePages(List<Page> pages) {
        if (pendingPages.size() > 0) {
            replacePages(pages);
            return false;
        }
        return true;
    }

    /**
     * Forces segment mode and shows a single page. addPiece below adds a page without changing the
     * mode.
     */
    public void showPiece(Page piece) {
        segmentMode = true;
        renderer.showPage(piece);
        invalidate();
    }

    public void addPiece(Page piece) {
        renderer.addPage(piece);
        invalidate();
    }

    /**
     * Cancels playback and clears the queue and renderer. segmentMode and picId are kept.
     */
    public void reset() {
        cancelScheduled();
        pendingPages.clear();
        renderer.clear();
        invalidate();
    }

    public RectF getRect() {
        return rect;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }
}
