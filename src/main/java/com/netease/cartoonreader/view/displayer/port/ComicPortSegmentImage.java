/*
 * Shows an image placed by ImageView's own matrix and draws a BubbleLabelDrawer's pages over it.
 * The overlays are positioned by imageRect, the image bounds read back from that matrix after each
 * layout. segmentMode chooses drawSegment or draw, and the setters forward pages, the anchor and
 * the vertical offset to the drawer.
 */
package com.netease.cartoonreader.view.displayer.port;

import app.core.BubbleLabelDrawer;
import app.core.Page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.List;

@SuppressLint("AppCompatCustomView")
public class ComicPortSegmentImage extends ImageView {
    /**
     * Static scratch array shared by all instances, filled by getValues just before each read.
     */
    private static final float[] matrixValues = new float[9];
    private int offset;
    private RectF imageRect;
    private boolean segmentMode;
    private BubbleLabelDrawer segmentRenderer;

    public ComicPortSegmentImage(Context context) {
        super(context);
        init(context);
    }

    public ComicPortSegmentImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ComicPortSegmentImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        imageRect = new RectF();
        segmentRenderer = new BubbleLabelDrawer(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        segmentRenderer.refresh();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            float drawableWidth = drawable.getIntrinsicWidth();
            float drawableHeight = drawable.getIntrinsicHeight();
            // Reads the matrix ImageView already applies instead of building one, so imageRect
            // follows whatever matrix is set. Indices 2 and 5 are the translation, 0 and 4 the
            // scale. E.g. translate 0,100 with scale 2 on a 500x400 drawable gives 0,100,1000,900.
            getImageMatrix().getValues(matrixValues);
            imageRect.left = matrixValues[2];
            imageRect.top = matrixValues[5];
            imageRect.right = imageRect.left + drawableWidth * matrixValues[0];
            imageRect.bottom = imageRect.top + drawableHeight * matrixValues[4];
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (segmentMode)
            segmentRenderer.drawSegment(canvas, imageRect);
        else
            segmentRenderer.draw(canvas, imageRect);
    }

    public void addPage(Page data) {
        segmentRenderer.addPage(data);
        invalidate();
    }

    public void showSinglePage(Page data) {
        segmentMode = true;
        addPage(data);
    }

    public void removePage(Page data) {
        segmentRenderer.removePage(data);
        invalidate();
    }

    /**
     * Unlike setPages, addPage and removePage, this does not invalidate, so the old overlays
     * remain on screen until the next redraw.
     */
    public void clearPages() {
        segmentRenderer.clear();
    }

    public void setPages(List<Page> list) {
        segmentRenderer.refresh();
        segmentRenderer.setPages(list);
        invalidate();
    }

    public void translate(float x, float y) {
        segmentRenderer.setAnchor(x, y);
    }

    public void setSegmentMode(boolean flag) {
        segmentMode = flag;
        invalidate();
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int v) {
        offset = v;
        segmentRenderer.setVerticalOffset(v);
    }
}
