/*
 * A zoomable list that pushes segment pages into each row currently attached, reading every
 * child's tag as a ComicViewHolder and skipping rows without one. One queue of pending pages is
 * handed out by drainPendingPages one page per step, each page going to all rows. When the queue
 * runs dry it posts a RemarkEvent of type 0 with picId. The handler exists only while attached: it
 * is dropped on detach and recreated on attach.
 */
package com.netease.cartoonreader.view.displayer.port;

import app.core.ZoomListView;
import app.core.ComicViewHolders;
import app.core.EventBus;
import app.core.NonNull;
import app.core.Nullable;
import app.core.Page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;

import com.valtazo.util.RemarkEvent;

import java.util.ArrayList;
import java.util.List;

public class ComicSegmentListView extends ZoomListView {
    private String picId;
    @Nullable
    private List<Page> pendingPages;
    @NonNull
    private Handler handler = new Handler();

    public ComicSegmentListView(Context context) {
        super(context);
        pendingPages = new ArrayList<>();
    }

    public ComicSegmentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pendingPages = new ArrayList<>();
    }

    public ComicSegmentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pendingPages = new ArrayList<>();
    }

    /**
     * The handler is nulled after its callbacks are removed. Until the view is attached again,
     * drainPendingPages calls then only clear the queue, and cancelPendingCallbacks does nothing.
     */
    @Override
    public void onDetachedFromWindow() {
        if (pendingPages != null)
            pendingPages.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (handler == null)
            handler = new Handler();
    }

    public void showSegments(final List<Page> list, boolean immediate) {
        // Only rows attached at this moment are switched to segment mode.
        int ct = getChildCount();
        for (int i = 0; i < ct; i++) {
            ComicViewHolders.ComicViewHolder holder = (ComicViewHolders.ComicViewHolder) getChildAt(i).getTag();
            if (holder != null)
                holder.image.setSegmentMode(true);
        }
        appendPages(list, immediate);
    }

    // 预处理逻辑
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
        if (list != null && list.size() != 0 ) {
            // 清理
            cancelPendingCallbacks();
            // Callbacks were cancelled first, so a running drain cannot push a queued page into
            // rows after they receive the new list.
            pendingPages.clear();
            ComicViewHolders.ComicViewHolder holder;
            int ct = getChildCount();
            for (int i = 0; i < ct; i++) {
                holder = (ComicViewHolders.ComicViewHolder) getChildAt(i).getTag();
                if (holder == null)
                    continue;
                holder.image.setPages(list);
            }
        }
    }

    public void enableSegmentMode() {
        setSegmentModeInChildren(true);
    }

    public void disableSegmentMode() {
        setSegmentModeInChildren(false);
    }

    public void cancelPendingCallbacks() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    // 每次1个
    public void drainPendingPages() {
        // The first step runs after 10 ms. Each step gives the head page to every attached row and
        // reposts itself after 800 ms while pages remain. E.g. two queued pages reach the rows at
        // about 10 and 810 ms, and the RemarkEvent follows the second. After detach the handler is
        // null, so the queue is just cleared.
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
                addPageToChildren(pendingPages.remove(0));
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
     * Returns true when idle. Otherwise it cancels the drain, gives data to every row through
     * setPages, and returns false.
     */
    public boolean queuePagesIfBusy(List<Page> data) {
        if (pendingPages.size() > 0) {
            setPages(data);
            return false;
        }
        return true;
    }

    private void addPageToChildren(Page data) {
        int ct = getChildCount();
        for (int i = 0; i < ct; i++) {
            ComicViewHolders.ComicViewHolder holder = (ComicViewHolders.ComicViewHolder) getChildAt(i).getTag();
            if (holder != null)
                holder.image.addPage(data);
        }
    }

    public void removePageFromChildren(Page data) {
        int ct = getChildCount();
        for (int i = 0; i < ct; i++) {
            ComicViewHolders.ComicViewHolder holder = (ComicViewHolders.ComicViewHolder) getChildAt(i).getTag();
            if (holder != null)
                holder.image.removePage(data);
        }
    }

    public void showSinglePageInChildren(Page data) {
        int ct = getChildCount();
        for (int i = 0; i < ct; i++) {
            ComicViewHolders.ComicViewHolder holder = (ComicViewHolders.ComicViewHolder) getChildAt(i).getTag();
            if (holder != null)
                holder.image.showSinglePage(data);
        }
    }

    /**
     * Besides switching the mode, each row's pages are cleared, so enabling or disabling segment
     * mode also empties every row's overlays.
     */
    public void setSegmentModeInChildren(boolean mode) {
        int ct = getChildCount();
        ComicViewHolders.ComicViewHolder holder;
        for (int i = 0; i < ct; i++) {
            holder = (ComicViewHolders.ComicViewHolder) getChildAt(i).getTag();
            if (holder != null) {
                holder.image.setSegmentMode(mode);
                holder.image.clearPages();
            }
        }
    }

    public void setPicId(String id) {
        this.picId = id;
    }

    /**
     * Keeps overwriting the result, so it ends with the last attached row that has a holder. It
     * returns null as soon as any such row has no drawable, and the cast expects a BitmapDrawable.
     */
    @NonNull
    public Bitmap getBitmap() {
        int ct = getChildCount();
        Bitmap bitmap = null;
        for (int i = 0; i < ct; i++) {
            ComicViewHolders.ComicViewHolder holder = (ComicViewHolders.ComicViewHolder) getChildAt(i).getTag();
            if (holder == null)
                continue;
            BitmapDrawable drawable = (BitmapDrawable) holder.image.getDrawable();
            if (drawable == null)
                return null;
            bitmap = drawable.getBitmap();
        }
        return bitmap;
    }

    /**
     * Set only by fitToHeight and never reset in this class.
     */
    private boolean fitToHeight;

    /** A list whose rows all fit on the screen stands as tall as its rows, and its page scrolls it whole. */
    public void fitToHeight() {
        fitToHeight = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the list measure itself to the full height of its rows.
        // The shift keeps the value within the size bits a MeasureSpec can hold.
        super.onMeasure(widthMeasureSpec,
                fitToHeight ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }

    /** Lets go of the rows' pictures. */
    public void recycle() {
        int ct = getChildCount();
        for (int i = 0; i < ct; i++) {
            ComicViewHolders.ComicViewHolder holder = (ComicViewHolders.ComicViewHolder) getChildAt(i).getTag();
            if (holder != null)
                holder.image.setImageDrawable(null);
        }
    }
}
