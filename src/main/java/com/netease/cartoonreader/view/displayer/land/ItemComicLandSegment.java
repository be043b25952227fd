/*
 * Wraps a ComicLandSegmentImage as a ComicPageCallback item that loads nothing itself: its
 * playback, navigation and loading callbacks are empty. Pieces and the segment mode come in from
 * outside through pass-through methods. bind scales the chapter's size by the layout item's scale,
 * gives the result to the image as its anchor along with the stack offset, and keeps the content
 * rect and offset for callers.
 */
package com.netease.cartoonreader.view.displayer.land;

import app.core.ComicChapter;
import app.core.ComicPageCallback;
import app.core.LayoutItem;
import app.core.NonNull;
import app.core.Nullable;
import app.core.Page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.netease.cartoonreader.R;

import java.util.List;

public class ItemComicLandSegment extends FrameLayout implements ComicPageCallback {

    private ComicLandSegmentImage image;
    private ComicChapter data;
    @NonNull
    private float[] realSize = new float[2];
    @NonNull
    private RectF contentRect = new RectF();
    private int offset;

    public ItemComicLandSegment(@NonNull Context context) {
        super(context);
    }

    public ItemComicLandSegment(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemComicLandSegment(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        image = (ComicLandSegmentImage) findViewById(R.id.segment_img);
    }

    public void bind(@NonNull ComicChapter link, @NonNull LayoutItem layoutItem) {
        this.data = link;
        // Drops pieces left from the previous binding.
        image.clearPieces();
        // Example: size 800 by 1200 at scale 0.5 gives realSize 400 by 600 and contentRect (0, 0,
        // 400, 600). A chapter without a size keeps the previous bind's values, or zeros on the
        // first bind.
        if (link.hasSize()) {
            realSize[0] = link.getSize()[0] * layoutItem.scale;
            realSize[1] = link.getSize()[1] * layoutItem.scale;
            image.setRealSize(realSize);
            image.setOffset(layoutItem.stackOffset);
            contentRect.set(0, 0, realSize[0], realSize[1]);
            offset = layoutItem.stackOffset;
        }
    }

    public int getOffset() {
        return offset;
    }

    @NonNull
    public RectF getContentRect() {
        return contentRect;
    }

    @Override
    public RectF getRect() {
        return image.getRect();
    }

    @Nullable
    @Override
    public Bitmap getBitmap() {
        // The drawable must be a BitmapDrawable or null, or the cast throws.
        BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
        if (drawable != null) {
            return drawable.getBitmap();
        } else {
            return null;
        }
    }

    @Override
    public ComicChapter getData() {
        return data;
    }

    @Override
    public void release() {

    }

    @Override
    public void loadImage() {

    }

    @Override
    public void showImage() {
        // Switches to segment mode with no loaded check, unlike ItemComicLand.
        image.showSegment();
    }

    @Override
    public void showFullImage() {
        image.showFull();
    }

    @Override
    public void startPlayback() {

    }

    @Override
    public void stopPlayback() {

    }

    @Override
    public void showPrevious() {

    }

    @Override
    public void showNext(boolean report) {

    }

    @Override
    public void advanceChapter() {

    }

    public void setPieces(List<Page> pieces) {
        image.setPieces(pieces);
    }

    public void setSegmentMode(boolean flag) {
        // Redraws at once; showSegmentPiece instead switches mode and shows one piece.
        image.setSegmentMode(flag);
    }

    public void showPiece(Page piece) {
        image.showPiece(piece);
    }

    public void showSegmentPiece(Page piece) {
        image.showSegmentPiece(piece);
    }

    public void addPiece(Page piece) {
        image.addPiece(piece);
    }

    public void resetRender() {
        // Refreshes without redrawing; the change shows on the next draw.
        image.resetRender();
    }

    public void clearPieces() {
        image.clearPieces();
    }

    @Override
    public float getTransY() {
        return 0f;
    }
}
