/*
 * Draws a matrix-scaled image with a BubbleLabelDrawer overlay placed over the drawable's
 * on-screen bounds, which are worked out on each layout. There is no queue or timer. Callers push
 * pieces in directly, pick segment or full drawing, and give the drawer an anchor size and a
 * vertical offset.
 */
package com.netease.cartoonreader.view.displayer.land;

import app.core.BubbleLabelDrawer;
import app.core.Page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.List;

@SuppressLint("AppCompatCustomView")
public class ComicLandSegmentImage extends ImageView {

    private RectF rect;

    private BubbleLabelDrawer renderer;

    /**
     * Set by showSegment, showSegmentPiece, setSegmentMode and setShowFlag; showFull clears it.
     */
    private boolean showSegmentFlag;

    /**
     * Static, so all instances share this scratch buffer for matrix values.
     */
    private static final float[] matrixValues = new float[9];

    public ComicLandSegmentImage(Context context) {
        super(context);
        initView(context);
    }

    public ComicLandSegmentImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ComicLandSegmentImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setScaleType(ScaleType.MATRIX);
        renderer = new BubbleLabelDrawer(context);
        rect = new RectF();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable drawable = this.getDrawable();
        if (drawable != null) {
            float vw = drawable.getIntrinsicWidth();
            float vh = drawable.getIntrinsicHeight();
            // The rect is translation plus intrinsic size times scale. With no drawable, it keeps
            // its last values.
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
        if (showSegmentFlag) {
            renderer.drawSegment(canvas, rect);
        } else {
            // Full mode draws every note instead of those popped in.
            renderer.draw(canvas, rect);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the drawer's pieces are cleared; no scheduled work exists here.
        renderer.clear();
        super.onDetachedFromWindow();
    }

    public void release() {

    }

    public void showSegment() {
        showSegmentFlag = true;
        renderer.refresh();
        invalidate();
    }

    public void showFull() {
        showSegmentFlag = false;
        renderer.refresh();
        invalidate();
    }

    public void setPieces(List<Page> pieces) {
        // Clears the drawer before giving it the new list, then redraws.
        renderer.clear();
        renderer.setPages(pieces);
        invalidate();
    }

    public void showPiece(Page piece) {
        renderer.showPage(piece);
        invalidate();
    }

    /**
     * Switches to segment mode first, so the piece is drawn with drawSegment.
     */
    public void showSegmentPiece(Page piece) {
        showSegmentFlag = true;
        showPiece(piece);
    }

    public void addPiece(Page piece) {
        renderer.addPage(piece);
        invalidate();
    }

    public void clearPieces() {
        renderer.clear();
        invalidate();
    }

    /**
     * Refreshes the drawer without invalidate, so the result appears only on the next draw.
     */
    public void resetRender() {
        renderer.refresh();
    }

    public RectF getRect() {
        return rect;
    }

    public void setRealSize(float[] realSize) {
        // The array reaches the drawer as its anchor; ItemComicLandSegment passes the scaled
        // chapter size.
        renderer.setAnchor(realSize);
    }

    public void setOffset(float offset) {
        renderer.setVerticalOffset(offset);
    }

    /**
     * Redraws at once, while setShowFlag below only stores the flag for the next draw.
     */
    public void setSegmentMode(boolean flag) {
        showSegmentFlag = flag;
        invalidate();
    }

    public void setShowFlag(boolean flag) {
        showSegmentFlag = flag;
    }
}
