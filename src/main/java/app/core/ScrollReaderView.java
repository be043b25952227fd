/*
 * Shows a chapter's pages one per screen in a swipeable pager, fed by an adapter whose list may
 * hold one extra item at each end beyond its real pages. Page selection drives the rest: it loads
 * the pages around the new position, and it tells the screen either that an end item was reached
 * (so it can load the chapter before or after) or that the read page changed. Reverse reading
 * mirrors every position, so the first page sits at the far end. Taps and gestures come in through
 * PageTurner, and data loads reposition the pager. After onDestroy, both fields are null and the
 * guarded methods do nothing.
 */
package app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.netease.cartoonreader.view.listener.ComicListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The portrait reader: one page a screen in a pager (ComicGestureView over ComicPagerAdapter),
 * turned by a swipe or a tap on the screen's sides. The pager's first and last items are loading
 * pages; reaching one asks the screen for the chapter before or after. Reverse reading (right to
 * left) lays the pages out from the end.
 */
public class ScrollReaderView extends ComicBaseView {
    @Nullable
    private ComicGestureView pager;
    @Nullable
    private ComicPagerAdapter adapter;
    private boolean reverse;
    private boolean singleChapter;
    /**
     * -1 before any page is selected, so the first real page selected always counts as a change.
     */
    private int lastPosition = -1;

    public ScrollReaderView(Activity host, List<ComicChapter> pages, int pageIndex, boolean reverse,
                            PageListener listener, boolean singleChapter) {
        super(host);
        this.reverse = reverse;
        this.singleChapter = singleChapter;
        pager = new ComicGestureView(host);
        // Keeps one page built on each side of the current one.
        pager.setOffscreenPageLimit(1);
        // The list is copied, so the adapter's later prepends and appends never touch the caller's
        // list.
        adapter = new ComicPagerAdapter(new ArrayList<>(pages), reverse, listener, singleChapter);
        adapter.setViewSize(screenWidth, screenHeight);
        pager.setAdapter(adapter);
        // The initial position is set before the page listener is added, so it fires no
        // onSelected; loadAround below does that step's loading instead.
        pager.setCurrentItem(positionOf(pageIndex), false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onSelected(position);
            }
        });
        pager.setComicListener(new PageTurner());
        adapter.loadAround(pager.getCurrentItem());
    }

    /** The pager position of the page with the given index among the real pages. */
    private int positionOf(int index) {
        if (adapter == null) return 0;
        int real = adapter.getRealCount();
        // One leading position is skipped when the adapter counts more items than real pages.
        int head = adapter.getCount() > real ? 1 : 0;
        // Out-of-range indexes are clamped to the first or last real page.
        if (index < 0) index = 0;
        if (index >= real) index = real - 1;
        // Example with 5 real pages and end items: index 1 gives 1 + 1 = 2, or 1 + (5 - 1 - 1) = 4
        // when reversed.
        return head + (reverse ? real - 1 - index : index);
    }

    /**
     * An end item exists only when the adapter's count exceeds its real count, and it sits at
     * position 0 or the last position.
     */
    private boolean isSentinel(int position) {
        return adapter != null && adapter.getCount() > adapter.getRealCount()
                && (position == 0 || position == adapter.getCount() - 1);
    }

    private void onSelected(int position) {
        if (adapter == null) return;
        adapter.loadAround(position);
        if (isSentinel(position)) {
            if (viewListener != null && !singleChapter) {
                // The end of the chapter is the last item, or the first when reading in reverse.
                boolean end = (position == adapter.getCount() - 1) != reverse;
                viewListener.onLoadStateChanged(end);
            }
        } else if (position != lastPosition && viewListener != null) {
            viewListener.onReadPageChanged();
        }
        lastPosition = position;
    }

    /** Turns the pages on taps and hands the menu and the magnifier to the screen. */
    private class PageTurner implements ComicListener {
        @Override
        public void onPrevious() {
            // In reverse the pages run from the end, so the previous page is the next position.
            if (reverse) scrollDown();
            else scrollUp();
        }

        @Override
        public void onNext() {
            if (reverse) scrollUp();
            else scrollDown();
        }

        @Override
        public void onMenu() {
            if (viewListener != null) viewListener.toggleMenu();
        }

        @Override
        public void onDoubleTap(MotionEvent e) {
            if (viewListener != null) viewListener.onUserTouch(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (viewListener != null) viewListener.onRemarkGesture(e);
        }

        @Override
        public boolean isLongPressHandled(MotionEvent e) {
            return viewListener != null && viewListener.handleMagnifierTouch(e);
        }

        @Override
        public void onLongPressDefault(MotionEvent e) {
            // A long press the magnifier did not take goes to the remark gesture.
            onLongPress(e);
        }

        @Override
        public void onLongPressMove(MotionEvent e) {
            if (viewListener != null) viewListener.onMagnifierUpdate(e);
        }

        @Override
        public boolean shouldStartDrag(MotionEvent e) {
            // Drags are never started from here.
            return false;
        }

        @Override
        public boolean canLongPress(MotionEvent e) {
            return true;
        }

        @Override
        public void onDrag(MotionEvent e) {
            if (viewListener != null) viewListener.onMagnifierUpdate(e);
        }
    }

    /** Turns the reading direction; the page in view stays. */
    public void setReverse(boolean reverse) {
        if (this.reverse == reverse || adapter == null || pager == null) return;
        this.reverse = reverse;
        int current = pager.getCurrentItem();
        // The adapter reorders its items before it is notified; the pager then moves to the
        // mirrored position, so with 7 items, position 2 becomes 4 and the same page stays in
        // view.
        adapter.flipDirection(current);
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(adapter.getCount() - 1 - current, false);
    }

    @Nullable
    private View currentView() {
        return adapter == null ? null : adapter.getCurrentView();
    }

    @Override
    public View getView() {
        return pager;
    }

    @Nullable
    @Override
    public ViewGroup getListContainer() {
        return pager;
    }

    @Nullable
    @Override
    public ComicChapter getCurrentChapter() {
        if (adapter == null || pager == null || adapter.getCount() == 0) return null;
        return adapter.getPage(pager.getCurrentItem());
    }

    @Override
    public void onDataLoaded(@Nullable List<ComicChapter> pages, int loadType, PageListener listener) {
        if (pages == null || pages.isEmpty() || adapter == null || pager == null) return;
        adapter.setPaymentCallback(listener);
        // 1 prepends pages and 2 appends them; any other value replaces the whole list and shows
        // the first real page.
        if (loadType == 1) {
            adapter.prependPages(pages);
            // The view lands at the position adapter.getHeadCount() gives, mirrored when reading
            // in reverse.
            pager.setCurrentItem(reverse ? adapter.getCount() - 1 - adapter.getHeadCount() : adapter.getHeadCount(), false);
        } else if (loadType == 2) {
            adapter.appendPages(pages);
            // One past the head count, mirrored in reverse like the prepend case.
            int first = adapter.getHeadCount() + 1;
            pager.setCurrentItem(reverse ? adapter.getCount() - 1 - first : first, false);
        } else {
            adapter.setPages(new ArrayList<>(pages));
            pager.setCurrentItem(positionOf(0), false);
        }
        // The pages around the new position are loaded here, since a setCurrentItem that does not
        // change the position fires no onPageSelected.
        adapter.loadAround(pager.getCurrentItem());
    }

    @Override
    public void onPageLoaded(boolean isFirst, @Nullable DownloadItem item, List<ComicPage2> pages) {
        // The pager's loading pages stand at the chapter's edges.
    }

    @Override
    public void addChapter(ComicChapter chapter) {
        if (adapter != null) adapter.loadPage(chapter);
    }

    @Override
    public boolean isAtTop() {
        // True with no pager, and otherwise only on an end item: position 0 reading forward, the
        // last position in reverse.
        return pager == null || isSentinel(pager.getCurrentItem()) && (pager.getCurrentItem() == 0) != reverse;
    }

    @Override
    public boolean isAtBottom() {
        // Mirrors isAtTop: the last position reading forward, position 0 in reverse.
        return pager == null || isSentinel(pager.getCurrentItem()) && (pager.getCurrentItem() == 0) == reverse;
    }

    @Override
    public boolean isUrgeVisible() {
        return false;
    }

    @Override
    public void dispatchPageEvent(int event) {
        View view = currentView();
        if (!(view instanceof ComicPageCallback)) return;
        ComicPageCallback page = (ComicPageCallback) view;
        // Events 100 and 103 stop the current page's playback, 101, 106 and 107 start it, and any
        // other event shows the image. Nothing happens if the page is not a ComicPageCallback.
        if (event == 100 || event == 103) page.stopPlayback();
        else if (event == 101 || event == 106 || event == 107) page.startPlayback();
        else page.showImage();
    }

    @Override
    public void setSingleChapter(boolean single) {
        singleChapter = single;
        if (adapter != null) adapter.setIgnorePayment(single);
    }

    @Override
    public void selectByIndex(int index) {
        if (pager != null) pager.setCurrentItem(positionOf(index), false);
    }

    @Override
    public void scrollUp() {
        if (pager != null && pager.getCurrentItem() > 0) pager.setCurrentItem(pager.getCurrentItem() - 1, true);
    }

    @Override
    public void scrollDown() {
        if (pager != null && adapter != null && pager.getCurrentItem() < adapter.getCount() - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        }
    }

    @Override
    public void playPendingVoice() {
    }

    @Override
    public void onReadingStopped() {
        // The screen records the reading; a page of the pager has nothing running to stop.
    }

    @Override
    public int getCurrentIndex() {
        ComicChapter page = getCurrentChapter();
        return page == null ? 0 : page.getIndex();
    }

    @Override
    public int getRemainingCount() {
        // Gives the adapter's real page count, leaving out the end items.
        return adapter == null ? 0 : adapter.getRealCount();
    }

    @Override
    public void notifyListChanged() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void setCacheEnabled(boolean enabled) {
    }

    @Nullable
    @Override
    public List<ComicChapter> findChapters(String url) {
        return adapter == null ? null : adapter.getSegmentPages(url);
    }

    @Nullable
    @Override
    public Bitmap getCurrentBitmap() {
        View view = currentView();
        return view instanceof ComicPageCallback ? ((ComicPageCallback) view).getBitmap() : null;
    }

    @Nullable
    @Override
    public Bitmap getVisibleBitmap() {
        return getCurrentBitmap();
    }

    @Override
    public RectF getVisibleRect() {
        View view = currentView();
        Rect rect = new Rect();
        if (view instanceof ComicPageCallback) {
            view.getGlobalVisibleRect(rect);
            RectF image = ((ComicPageCallback) view).getRect();
            // The page's on-screen rect is cut down to its image rect, with the image edges
            // truncated to ints; with no overlap, or when the page is not a ComicPageCallback, the
            // result is empty.
            if (!rect.intersect((int) image.left, (int) image.top, (int) image.right, (int) image.bottom)) rect.setEmpty();
        }
        return new RectF(rect);
    }

    @Override
    public float[] getVisibleRatios(Rect rect) {
        View view = currentView();
        if (!(view instanceof ComicPageCallback)) return new float[]{0, 0, 0, 0};
        RectF image = ((ComicPageCallback) view).getRect();
        // Each value is a fraction of the image: with an image 1000 wide from x = 0, a rect from
        // 250 to 750 gives left 0.25 and width 0.5.
        return new float[]{(rect.left - image.left) / image.width(), (rect.top - image.top) / image.height(),
                rect.width() / image.width(), rect.height() / image.height()};
    }

    @Nullable
    @Override
    public ComicChapter getPrimaryChapter() {
        return getCurrentChapter();
    }

    @Nullable
    @Override
    public ComicChapter getVisibleChapter() {
        return getCurrentChapter();
    }

    @Override
    public void setVoiceMode(boolean on) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is released and the pager's listener and adapter are cleared before both
        // fields are nulled.
        if (adapter != null) adapter.release();
        adapter = null;
        if (pager != null) {
            pager.setComicListener(null);
            pager.setAdapter(null);
        }
        pager = null;
    }
}
