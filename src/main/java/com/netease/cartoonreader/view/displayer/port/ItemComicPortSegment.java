/*
 * Shows one comic chapter as a scrolling list of page segments and answers the reader's
 * ComicPageCallback commands (load, show, previous, next, advance) for it. setData must run after
 * inflation: it builds the adapter, takes the first chapter as the key for every ComicDataManager
 * lookup, and wires scroll states to the adapter. When page groups are not cached yet, a request
 * is sent through ScoreManager and its id is kept. The reply arrives as an EventBus event on the
 * main thread and is matched against that id. pageIndex, pageReady, appendMode and the two pending
 * ids are shared by the navigation methods and the event handlers.
 */
package com.netease.cartoonreader.view.displayer.port;

import app.core.ChapterData;
import app.core.ComicChapter;
import app.core.ComicDataManager;
import app.core.ComicImageLoader;
import app.core.ComicPageCallback;
import app.core.ComicViewHolders;
import app.core.EventBus;
import app.core.NonNull;
import app.core.Nullable;
import app.core.Page;
import app.core.ScoreManager;
import app.core.ToastUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.valtazo.util.RemarkEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;

import java.util.List;

public class ItemComicPortSegment extends FrameLayout implements ComicPageCallback {
    /**
     * Stays null until setData runs, so startLoading and getRect check for null; it is released
     * when the view is detached.
     */
    private ComicViewHolders adapter;
    /**
     * Only the first chapter passed to setData is kept; its id and image id key every chapter-data
     * lookup here.
     */
    private ComicChapter data;
    /**
     * Index of the page group on screen; the navigation methods and the next-pages reply change
     * it.
     */
    private int pageIndex;
    private ComicSegmentListView listView;
    /**
     * Becomes true once group 0 is shown, either straight from cache in loadImage or from the
     * chapter reply; until then showImage does nothing and loadImage may run again.
     */
    private boolean pageReady;
    private boolean loadStarted;
    /**
     * Ids of outstanding requests, with -1 meaning none, so at most one of each kind is in flight
     * and replies carrying any other id are ignored.
     */
    private int pendingFirstRequest = -1, pendingNextRequest = -1;
    /**
     * Decides how a delayed next-pages reply is shown: true replaces the list with setPages, false
     * appends with appendPages.
     */
    private boolean appendMode;

    public ItemComicPortSegment(@NonNull Context context) {
        super(context);
    }

    public ItemComicPortSegment(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemComicPortSegment(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Needed so the onEventMainThread handlers receive request replies; onDetachedFromWindow
        // undoes it.
        EventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.unregister(this);
        if (adapter != null) {
            adapter.release();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setData and the navigation methods use listView, so setData must not be called before
        // inflation finishes.
        listView = (ComicSegmentListView) findViewById(R.id.listview);
    }

    public void setData(@NonNull List<ComicChapter> imageDatas, int mLoadSize, int reqHeight, ComicImageLoader mImageLoader) {
        adapter = new ComicViewHolders(imageDatas, mLoadSize, reqHeight, mImageLoader);
        if (adapter.getRect().height() <= reqHeight) {
            listView.fitToHeight();
        }
        // The list must not be empty, or get(0) throws.
        data = imageDatas.get(0);
        listView.setPicId(data.getImageId());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // An idle state passes the list view and a fling passes only a flag; touch
                // scrolling is not forwarded.
                if (scrollState == SCROLL_STATE_IDLE) {
                    adapter.scrollStateChanged(false, view);
                } else if (scrollState == SCROLL_STATE_FLING) {
                    adapter.scrollStateChanged(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void startLoading() {
        // The flag makes load run once per view, however often this is called; a call before
        // setData does nothing and leaves the flag unset.
        if (adapter != null && !loadStarted) {
            loadStarted = true;
            adapter.load();
        }
    }

    @Override
    public void loadImage() {
        if (data != null && !pageReady) {
            ChapterData chapterData = ComicDataManager.getInstance().getChapterData(data.getId(),
                    data.getImageId());
            if (chapterData == null) {
                // Cache miss: the request goes out only if none is pending, and the reply is
                // handled by the first case of the SuccessMessageEvent handler.
                if (pendingFirstRequest == -1) {
                    pendingFirstRequest = ScoreManager.getInstance().sendObjectBAlt(data);
                    return;
                }
            } else {
                listView.showSegments(chapterData.getPages(0), ComicDataManager.getInstance().isManualMode());
                pageReady = true;
            }
        }
    }

    @Override
    public void showImage() {
        if (pageReady)
            listView.enableSegmentMode();
    }

    @Override
    public void showFullImage() {
        listView.disableSegmentMode();
    }

    @Override
    public void startPlayback() {
        listView.drainPendingPages();
    }

    @Override
    public void stopPlayback() {
        listView.cancelPendingCallbacks();
    }

    @Override
    public void showPrevious() {
        ChapterData chapterData = ComicDataManager.getInstance().getChapterData(data.getId(),
                data.getImageId());
        if (chapterData == null) {
            ToastUtil.showResourceToast(this.getContext(), R.string.comic_remark_no_pre);
            return;
        }
        // If queuePagesIfBusy returns false, the step stops here and pageIndex is unchanged.
        if (!listView.queuePagesIfBusy(chapterData.getPages(pageIndex))) return;
        // At group 0 only a toast is shown; otherwise, for example, pageIndex 2 becomes 1 and
        // group 1 replaces the list.
        if (pageIndex == 0) {
            ToastUtil.showResourceToast(this.getContext(), R.string.comic_remark_no_pre);
        } else {
            pageIndex--;
            listView.setPages(chapterData.getPages(pageIndex));
        }
    }


    @Override
    public void showNext(boolean center) {
        if (listView == null) return;
        // Recorded before any early return, so a reply that comes later sees the latest choice.
        appendMode = center;
        ChapterData chapterData = ComicDataManager.getInstance().getChapterData(data.getId(),
                data.getImageId());
        if (chapterData == null) {
            if (center) {
                ToastUtil.showResourceToast(this.getContext(), R.string.comic_remark_no_next);
            }
            return;
        }
        if (!listView.queuePagesIfBusy(chapterData.getPages(pageIndex))) return;
        // A non-empty URL for the current group means a next group exists. For example, at
        // pageIndex 0 group 1 is shown if it is cached, and requested with index 0 if it is not.
        String url = chapterData.getPageUrl(pageIndex);
        if (!TextUtils.isEmpty(url)) {
            int pageToShow = pageIndex + 1;
            List<Page> pages = chapterData.getPages(pageToShow);
            if (pages != null) {
                pageIndex = pageToShow;
                if (center) {
                    listView.setPages(pages);
                } else {
                    listView.showSegments(pages, ComicDataManager.getInstance().isManualMode());
                }
            } else if (pendingNextRequest == -1) {
                pendingNextRequest = ScoreManager.getInstance().sendObjectInt(chapterData, pageIndex);
                return;
            }
        } else if (center) {
            ToastUtil.showResourceToast(this.getContext(), R.string.comic_remark_no_next);
        }
    }

    @Override
    public void advanceChapter() {
        if (listView == null || data == null) return;
        ChapterData chapterData = ComicDataManager.getInstance().getChapterData(data.getId(),
                data.getImageId());
        if (chapterData == null) {
            ToastUtil.showResourceToast(this.getContext(), R.string.comic_remark_no_next);
            return;
        }
        if (!listView.queuePagesIfBusy(chapterData.getPages(pageIndex))) return;
        // A chapter with one group and no URL has nothing to advance to.
        if (chapterData.getPageCount() == 1 && TextUtils.isEmpty(chapterData.getPageUrl(0))) {
            ToastUtil.showResourceToast(this.getContext(), R.string.comic_remark_no_next);
            return;
        }
        String url = chapterData.getPageUrl(pageIndex);
        // An empty URL at the current group wraps back to group 0.
        if (!TextUtils.isEmpty(url)) {
            int pageToShow = pageIndex + 1;
            List<Page> pages = chapterData.getPages(pageToShow);
            if (pages != null) {
                pageIndex = pageToShow;
                listView.setPages(pages);
            } else if (pendingNextRequest == -1) {
                // Forces the reply to replace the list, matching the cached branch's setPages.
                appendMode = true;
                pendingNextRequest = ScoreManager.getInstance().sendObjectInt(chapterData, pageIndex);
            }
        } else {
            pageIndex = 0;
            List<Page> pages = chapterData.getPages(pageIndex);
            if (pages != null) {
                listView.setPages(pages);
            }
        }
    }

    @Override
    public float getTransY() {
        return 0;
    }

    @Nullable
    @Override
    public RectF getRect() {
        // A copy is returned, so callers cannot change the adapter's rectangle.
        if (adapter != null)
            return new RectF(adapter.getRect());
        return null;
    }

    @Override
    public void release() {
        if (listView != null)
            listView.recycle();
    }

    @Nullable
    @Override
    public Bitmap getBitmap() {
        if (listView != null)
            return listView.getBitmap();
        return null;
    }

    @Override
    public ComicChapter getData() {
        return data;
    }

    public void onEventMainThread(@NonNull SuccessMessageEvent event) {
        switch (event.code) {
            // answer to requestChapter
            case 275:
                // A null payload returns early and keeps pendingFirstRequest set, so loadImage
                // will not send a second request.
                if (event.data == null)
                    return;
                if (pendingFirstRequest == event.id) {
                    pendingFirstRequest = -1;
                    ChapterData chapterData = (ChapterData) event.data;
                    listView.showSegments(chapterData.getPages(0), ComicDataManager.getInstance().isManualMode());
                    pageReady = true;
                }
                break;
            // answer to requestNextPages
            case 287:
                if (pendingNextRequest != event.id || event.data == null)
                    return;
                pendingNextRequest = -1;
                // In manual mode the reply only clears the pending id, and no pages are shown.
                if (!ComicDataManager.getInstance().isManualMode()) {
                    int targetPageId = (int) event.data;
                    // event.data holds the target group index; it is shown only if it is the very
                    // next group. For example, pageIndex 3 with data 4 is shown, but the reply is
                    // dropped if navigation has already moved on.
                    if (pageIndex + 1 == targetPageId) {
                        ChapterData chapterData = ComicDataManager.getInstance().getChapterData(data.getId(), data.getImageId());
                        pageIndex = targetPageId;
                        if (appendMode) {
                            listView.setPages(chapterData.getPages(targetPageId));
                        } else {
                            listView.appendPages(chapterData.getPages(targetPageId), ComicDataManager.getInstance().isManualMode());
                        }
                    }
                }
                break;
        }
    }

    public void onEventMainThread(@NonNull RemarkEvent event) {
        // Type 0 carries an image id string; the matching view advances as showNext(false), which
        // appends segments and shows no toasts.
        if (event.type == 0) {
            String index = (String) event.remark;
            if (data.getImageId().equals(index)) {
                showNext(false);
            }
        } else if (event.type == 1) {
            // Type 1 carries an image id, a Page and a boolean; true removes that page from the
            // list children, false shows it as a single page.
            Object[] objects = (Object[]) event.remark;
            String index = (String) objects[0];
            if (data.getImageId().equals(index)) {
                Page page = (Page) objects[1];
                boolean isLand = (boolean) objects[2];
                if (isLand) {
                    listView.removePageFromChildren(page);
                } else {
                    listView.showSinglePageInChildren(page);
                }
            }
        }
    }

    public ComicSegmentListView getListView() {
        return listView;
    }
}
