/*
 * Fits one comic image into the view and draws a PageRenderer's pages over it, all under the zoom
 * matrix held by ZoomHelper. fitImage rebuilds the base matrix on every layout and stores the
 * image bounds in imageRect, which both zooming and overlay drawing use. Pages reach the renderer
 * directly through setPages and addPage, or through pendingPages, which drainPendingPages empties
 * one page per step on the view's handler. When the queue runs dry it posts a RemarkEvent of type
 * 0 carrying picId. setPages and queuePagesIfBusy cancel any drain before replacing the shown
 * pages.
 */
package com.netease.cartoonreader.view.displayer.port;

import app.core.EventBus;
import app.core.NonNull;
import app.core.Nullable;
import app.core.Page;
import app.core.PageRenderer;
import app.core.ZoomHelper;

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
public class ComicPortImage extends ImageView {
    private String picId;
    // 展示模式
    private boolean segmentMode;
    // 图片区域
    private RectF imageRect;
    /**
     * Static, so every instance shares this scratch array. Each use fills it with getValues right
     * before reading: index 0 is scale X, 2 is translate X, 4 is scale Y and 5 is translate Y.
     */
    private static final float[] matrixValues = new float[9];
    // 图片基本矩阵
    private Matrix imageMatrix;
    private ZoomHelper zoomHelper;
    private PageRenderer pageRenderer;
    // 处理非立即显示的
    @Nullable
    private Handler handler = new Handler();
    // 待处理的页面
    @Nullable
    private List<Page> pendingPages = new ArrayList<>();

    public ComicPortImage(@Nullable Context context) {
        super(context);
        init(context);
    }

    public ComicPortImage(@Nullable Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ComicPortImage(@Nullable Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(@Nullable Context context) {
        setScaleType(ScaleType.MATRIX);
        zoomHelper = new ZoomHelper(this);
        pageRenderer = new PageRenderer(context);
        imageRect = new RectF();
        imageMatrix = new Matrix();
    }

    /**
     * If either side of the image is over 300 px, it is scaled to the view width. A long image
     * that then overflows the view height stays top-aligned; any other image is centered. E.g.
     * with a 1080x1920 view and an 800x3000 image, the scale is 1.35 and the height becomes 4050,
     * which is at least 1920, so imageRect is 0,0,1080,4050. A 200x150 image keeps scale 1 and is
     * moved to 440,885, giving 440,885,640,1035. Needs a drawable, which onLayout checks.
     */
    private void fitImage() {
        imageMatrix.reset();
        float width = getWidth();
        float height = getHeight();

        Drawable drawable = getDrawable();
        float drawableWidth = drawable.getIntrinsicWidth();
        float drawableHeight = drawable.getIntrinsicHeight();

        if (drawableWidth > 300 || drawableHeight > 300) {
            float scaleRate = width / drawableWidth;
            imageMatrix.postScale(scaleRate, scaleRate);
            if (drawableHeight>drawableWidth && scaleRate*drawableHeight>=height){
                // 长图，直接按照下来处理就行了
            }else {
                imageMatrix.postTranslate((width - drawableWidth * scaleRate) / 2,
                        (height - drawableHeight * scaleRate) / 2);
            }
        } else {
            imageMatrix.postTranslate((width - drawableWidth) / 2,
                    (height - drawableHeight) / 2);
        }

        // 设置图片矩阵
        setImageMatrix(imageMatrix);
        imageMatrix.getValues(matrixValues);
        imageRect.left = matrixValues[2];
        imageRect.top = matrixValues[5];
        imageRect.right = imageRect.left + drawableWidth * matrixValues[0];
        imageRect.bottom = imageRect.top + drawableHeight * matrixValues[4];
        // 设置缩放区域
        zoomHelper.setBounds(imageRect);
    }

    /**
     * Applies the zoom matrix after the base matrix and returns the combined vertical translation,
     * which is where the image's top edge currently sits in view coordinates.
     */
    public float getTransY() {
        Matrix matrix = new Matrix(imageMatrix);
        matrix.postConcat(zoomHelper.getMatrix());
        matrix.getValues(matrixValues);
        return matrixValues[5];
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getDrawable() != null) {
            fitImage();
        }
    }

    @Override
    protected void onDraw(@Nullable Canvas canvas) {
        // 处理缩放移动
        canvas.concat(zoomHelper.getMatrix());
        // The zoom was concatenated first, so both the bitmap and the overlays, which are placed
        // by the unzoomed imageRect, scale and move together.
        super.onDraw(canvas);
        if (segmentMode) {
            pageRenderer.drawSegment(canvas, imageRect);
        } else {
            pageRenderer.draw(canvas, imageRect);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the posted callbacks ensures no drain step runs after detach.
        zoomHelper.release();
        pageRenderer.clear();
        if (pendingPages != null)
            pendingPages.clear();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    // 预处理
    public void showSegments(final List<Page> list, boolean immediate) {
        segmentMode = true;
        appendPages(list, immediate);
    }

    /**
     * Null or empty lists are ignored. A drain is only scheduled when the queue was empty; pages
     * added to a non-empty queue wait for whatever drain that queue already has. With immediate
     * true nothing is scheduled, and the pages wait for an explicit drainPendingPages call.
     */
    public void appendPages(@NonNull List<Page> list, boolean immediate) {
        if (pendingPages != null && list != null && list.size() != 0) {
            if (pendingPages.size() > 0) {
                // 还没处理完的，直接怼进去就行了
                pendingPages.addAll(list);
            } else {
                // 之前的都处理完了，现在处理新加入的
                pendingPages.addAll(list);
                if (immediate)
                    return;
                // 延迟2秒后逐个装载
                if (pendingPages.size() > 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            drainPendingPages();
                        }
                    }, 2000);
                }
            }
        }
    }

    public void setPages(@NonNull List<Page> list) {
        if (list != null && list.size() != 0) {
            // 清理
            cancelPendingCallbacks();
            // Pending drain steps were cancelled just above, so no queued page can land on top of
            // the new set after this reset.
            pendingPages.clear();
            pageRenderer.clear();
            pageRenderer.setPages(list);
            invalidate();
        }
    }

    public void enableSegmentMode() {
        segmentMode = true;
        pageRenderer.refresh();
        invalidate();
    }

    public void disableSegmentMode() {
        segmentMode = false;
        pageRenderer.refresh();
        invalidate();
    }

    public void cancelPendingCallbacks() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * Starts a chain after 10 ms. Each step moves the head page into the renderer and reposts
     * itself after 800 ms while pages remain. E.g. three queued pages arrive at about 10, 810 and
     * 1610 ms, and the RemarkEvent follows the third at once; an empty queue posts it on the first
     * step. Without a handler the queue is simply dropped.
     */
    public void drainPendingPages() {
        if (handler == null) {
            pendingPages.clear();
            return;
        }
        // 将事件丢进handler队列
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pendingPages == null || pendingPages.size() == 0) {
                    EventBus.getInstance().post(new RemarkEvent(0, picId));
                    return;
                }

                pageRenderer.addPage(pendingPages.remove(0));
                invalidate();

                if (pendingPages != null && pendingPages.size() > 0) {
                    if (handler != null) {
                        handler.postDelayed(this, 800);
                    }
                } else {
                    EventBus.getInstance().post(new RemarkEvent(0, picId));
                }
            }
        }, 10);
    }

    /**
     * Returns true when nothing is queued. Otherwise it cancels the drain, shows data in full
     * through setPages, and returns false so the caller stops there.
     */
    public boolean queuePagesIfBusy(List<Page> data) {
        if (pendingPages.size() > 0) {
            setPages(data);
            return false;
        }
        return true;
    }

    public RectF getRect() {
        return imageRect;
    }

    public void addPage(Page data) {
        pageRenderer.addPage(data);
        invalidate();
    }

    public void removePage(Page data) {
        pageRenderer.removePage(data);
        invalidate();
    }

    public void setPicId(String id) {
        this.picId = id;
    }

    public void resetZoom() {
        if (zoomHelper != null && zoomHelper.getScale() != 1.0F) {
            zoomHelper.zoomTo(1.0F, getWidth() / 2, getHeight() / 2, true);
        }
    }
}
