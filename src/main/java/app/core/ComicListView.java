/*
 * Shows the chapters as one vertical, zoomable list, with a header tip above the pages and a
 * footer below them that holds the end tip, the urge view and the comment controls. Scroll-state
 * callbacks drive preloading, the read statistics, the VIP event and the auto-play flag, and at
 * either edge they ask viewListener for the next or previous chapter. onDataLoaded then puts the
 * new pages into the adapter and restores the scroll position. Taps go to scrollUp and scrollDown,
 * which move by snapThreshold or snap to the edge of the page in view. The geometry methods treat
 * consecutive ItemComicLandSegment children with the same data id as one chapter. onDestroy nulls
 * listView and adapter, so methods that check them return early afterwards.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.valtazo.util.VipDialogEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicReadActivity;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.view.listener.ComicListener;
import com.netease.cartoonreader.view.ComicInputView;
import com.netease.cartoonreader.view.ComicUrgeViewLand;
import com.netease.cartoonreader.view.displayer.land.ItemComicLand;
import com.netease.cartoonreader.view.displayer.land.ItemComicLandSegment;

import java.util.List;

public class ComicListView extends ComicBaseView {
    /**
     * Time in milliseconds for a scroll of the full snapThreshold; shorter scrolls use
     * SCROLL_DURATION * distance / snapThreshold.
     */
    static final float SCROLL_DURATION = 650.0f;
    /**
     * The VIP state last posted on the event bus; setVipState posts only when the requested state
     * differs from this.
     */
    private boolean vipEventSent;
    /**
     * Set once a bottom load has been requested, so repeated idle callbacks at the bottom do not
     * request it again; cleared when the user starts a touch scroll.
     */
    boolean bottomLoadPending;
    /**
     * The same guard for loads at the top, cleared at the same point.
     */
    boolean topLoadPending;
    /**
     * Time of the last change of the first visible item, or 0 before the first change; compared
     * with readIntervalMs to decide whether a chapter counts as read.
     */
    private long lastScrollTime;
    @Nullable
    AudioController audioController;
    /**
     * Whether auto-play is currently requested; setAutoPlay sends the analytics call only when
     * this goes from false to true.
     */
    private boolean playPending;
    /**
     * Id of the download item bound to the footer in onPageLoaded; null until then, which blocks
     * the analytics calls.
     */
    private String pendingUrl;
    /**
     * Latest scroll state from the list; the magnifier and note gestures act only while it is
     * idle.
     */
    private int scrollState;
    ComicInputView commentInput;
    View commentEntry;
    /**
     * First visible position at the last scroll-state change; starting at -1 makes the first
     * change notify viewListener.
     */
    int lastFirstVisible = -1;
    /**
     * Reused buffer for getLocationInWindow, so onScroll allocates nothing on each callback.
     */
    @NonNull int[] windowLocation = new int[2];
    boolean singleChapter;
    /**
     * 70% of the screen height, used both as the step of one tap scroll and as the limit for
     * snapping to a page edge; on a 1920 px tall screen it is 1344.
     */
    final int snapThreshold;
    @Nullable ZoomListView listView;
    TextView headerTip;
    View footerView;
    TextView footerTip;
    ComicUrgeViewLand urgeView;
    @Nullable ComicPageAdapter adapter;
    private int readIntervalMs;

    /**
     * Builds the list, adds the header and the footer, binds the adapter and jumps to startPos.
     * startPos is an adapter index, which is why the header count is added to it.
     */
    public ComicListView(Activity host, List<ComicChapter> chapters, int startPos,
                         boolean singlePage, PageListener listener, boolean singleChapter) {
        super(host);
        this.singleChapter = singleChapter;
        this.snapThreshold = (int) (screenHeight * 0.7f);
        this.listView = new ZoomListView(hostActivity);
        // Strips dividers, selector, cache colour and scroll bar, so the pages read as one
        // continuous strip with no visible gaps.
        listView.setDrawingCacheEnabled(true);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(hostActivity.getResources().getColor(android.R.color.transparent));
        listView.setSelector(hostActivity.getResources().getDrawable(android.R.color.transparent));
        listView.setVerticalScrollBarEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View headerView = inflater.inflate(R.layout.jk, null, false);
        this.headerTip = (TextView) headerView.findViewById(R.id.headertip);
        listView.addHeaderView(headerView);

        this.footerView = inflater.inflate(R.layout.jj, null, false);
        this.footerTip = (TextView) footerView.findViewById(R.id.foottip);
        listView.addFooterView(footerView);
        this.urgeView = (ComicUrgeViewLand) footerView.findViewById(R.id.urge_layout);
        // The urge view stays hidden until onPageLoaded binds a following chapter to it.
        urgeView.setVisibility(View.GONE);
        urgeView.setListView(listView);
        // The edge tips are hidden when there is nothing to load past the current pages: a
        // single-chapter reader, or one chapter that cannot be downloaded.
        if (singleChapter || (chapters.size() == 1 && !chapters.get(0).isDownloadable())) {
            headerTip.setVisibility(View.GONE);
            footerTip.setVisibility(View.GONE);
        }

        this.adapter = new ComicPageAdapter(chapters, singlePage, screenWidth, screenHeight, singleChapter);
        adapter.setListener(listener);
        listView.setAdapter(adapter);
        listView.setSelection(listView.getHeaderViewsCount() + startPos);
        // Listeners go on after the adapter and the selection are set; readIntervalMs is read
        // last, so it reflects the stored setting at build time.
        setupListView();
        readIntervalMs = CacheStore.getReadInterval();
    }

    public ComicListView(Activity activity, @NonNull List<ComicChapter> chapters, int startPos,
            boolean singlePage, PageListener listener, ComicInputView c, View comment, boolean singleChapter) {
        // Same as the plain constructor, and also links the comment bar to the urge view. onScroll
        // shows and hides both comment views, so commentEntry must be given whenever commentInput
        // is.
        this(activity, chapters, startPos, singlePage, listener, singleChapter);
        commentInput = c;
        commentEntry = comment;
        urgeView.setCommentBar(commentInput);
    }

    @Override
    public void setSingleChapter(boolean single) {
        // Also passes the flag to the adapter as its single-page mode.
        singleChapter = single;
        if (adapter != null) adapter.setSinglePage(single);
    }

    /**
     * Installs the three list listeners: scroll handling, the gesture mapping and the re-measure
     * on width change.
     */
    private void setupListView() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Kept apart from lastFirstVisible: onScroll compares against this one, while
            // onScrollStateChanged compares against the field.
            int lastFirstItem;

            @Override
            public void onScrollStateChanged(@NonNull AbsListView view, int state) {
                // Stored before the null checks, so the gesture handlers see the current state
                // even once the list is torn down.
                scrollState = state;
                if (listView == null || adapter == null) return;
                int pos = view.getFirstVisiblePosition();
                if (lastFirstVisible != pos && viewListener != null) {
                    viewListener.onReadPageChanged();
                }
                lastFirstVisible = pos;
                // At rest: refresh the urge layout, leave scrolling mode in the adapter and
                // preload around the first visible position, then look at the edges.
                if (state == SCROLL_STATE_IDLE) {
                    if (urgeView != null) {
                        urgeView.onLayoutChanged();
                    }
                    adapter.updateScrolling(false, view);
                    adapter.preloadAround(pos);
                    // At the top, the first child's local visible top is 0 only when it is shown
                    // from its first pixel; a partly hidden header does not trigger a load.
                    if (isAtTop()) {
                        View child = view.getChildAt(0);
                        Rect rect = new Rect();
                        child.getLocalVisibleRect(rect);
                        if (rect.top == 0) {
                            loadTopPage();
                        }
                    } else if (isAtBottom() && !isUrgeVisible()) {
                        View child = view.getChildAt(view.getChildCount() - 1);
                        Rect rect = new Rect();
                        child.getLocalVisibleRect(rect);
                        if (rect.bottom == child.getHeight()) {
                            loadBottomPage();
                        }
                    } else if (!isUrgeVisible()) {
                        setAutoPlay(false);
                    } else {
                        int last = listView.getLastVisiblePosition();
                        int size = adapter.getCount() + listView.getHeaderViewsCount() + listView.getFooterViewsCount();
                        if (last == size - 1) {
                            setAutoPlay(true);
                        } else {
                            setAutoPlay(false);
                        }
                    }
                } else if (state == SCROLL_STATE_FLING) {
                    // A fling puts the adapter in scrolling mode; the idle branch above turns it
                    // off again through updateScrolling.
                    adapter.setScrolling(true);
                } else if (state == SCROLL_STATE_TOUCH_SCROLL) {
                    // A new touch scroll re-arms both edge loads, so the user can pull again at an
                    // edge after a load has been requested.
                    adapter.preloadAround(pos);
                    topLoadPending = false;
                    bottomLoadPending = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int pos, int count, int totalCount) {
                if (lastFirstItem != pos) {
                    // record the chapter when the previous page stayed in view for at least the read interval
                    long now = System.currentTimeMillis();
                    // The very first change only starts the timer.
                    if (lastScrollTime != 0) {
                        if (now - lastScrollTime >= readIntervalMs) {
                            ReadStatistics.getInstance().recordChapter(getCurrentChapter());
                        }
                    }
                    lastScrollTime = now;
                    // Any page change withdraws the VIP state that an edge load may have posted.
                    setVipState(false);
                }
                lastFirstItem = pos;
                if (commentInput != null) {
                    // The comment input is shown only when the footer is the list's first child,
                    // so nothing but the footer fills the top of the screen.
                    if (listView.getChildAt(0) == null || footerView == null || listView.getChildAt(0) != footerView) {
                        commentInput.setVisibility(View.GONE);
                        commentEntry.setVisibility(View.GONE);
                    } else {
                        ((ComicReadActivity) hostActivity).dismissOverlay();
                        commentInput.setVisibility(View.VISIBLE);
                        View view2 = footerView.findViewById(R.id.comment_type);
                        if (view2 != null) {
                            view2.getLocationInWindow(windowLocation);
                            // A negative window y means the comment-type row has scrolled above
                            // the window's top, so the floating comment entry is shown in its
                            // place.
                            if (windowLocation[1] < 0) {
                                commentEntry.setVisibility(View.VISIBLE);
                            } else {
                                commentEntry.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // Runs on every scroll callback, not only on item changes.
                if (urgeView != null) urgeView.reportAdExposure();
            }
        });

        // The list's ComicListener: taps at the top and bottom turn the page, a center tap opens the menu, a long
        // press on a page (not on the chapter's end) places a note, a drag moves the magnifier.
        listView.setComicListener(new ComicListener() {

            @Override
            public void onTopTap() {
                // Both a top tap and the previous gesture step up by the same rule.
                scrollUp();
            }

            @Override
            public void onBottomTap() {
                // Both a bottom tap and the next gesture step down by the same rule.
                scrollDown();
            }

            @Override
            public void onCenterTap() {
                if (viewListener != null) viewListener.toggleMenu();
            }

            @Override
            public void onPrevious() {
                scrollUp();
            }

            @Override
            public void onNext() {
                scrollDown();
            }

            @Override
            public void onMenu() {
                // The menu gesture behaves like a center tap.
                onCenterTap();
            }

            @Override
            public void onDoubleTap(MotionEvent ev) {
                if (viewListener != null) {
                    // A double tap is only forwarded; this class does not handle zoom itself.
                    viewListener.onUserTouch(ev);
                }
            }

            @Override
            public void onDrag(MotionEvent ev) {
                // The magnifier moves only while the list is at rest, so a drag during a fling
                // does nothing.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) return;
                if (viewListener != null) {
                    viewListener.onMagnifierUpdate(ev);
                }
            }

            @Override
            public void onLongPressMove(MotionEvent ev) {
                onDrag(ev);
            }

            @Override
            public boolean shouldStartDrag(MotionEvent ev) {
                // A drag starts only when viewListener takes the magnifier touch; with no
                // viewListener the list keeps the event.
                return viewListener != null && viewListener.handleMagnifierTouch(ev);
            }

            @Override
            public boolean isLongPressHandled(MotionEvent ev) {
                // Uses the same test as the start of a drag.
                return shouldStartDrag(ev);
            }

            @Override
            public boolean canLongPress(MotionEvent event) {
                if (footerView != null) {
                    // Long press is off anywhere over the footer, so notes cannot be placed on the
                    // chapter's end area.
                    return !AppUtils.isTouchInView(event, footerView);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent ev) {
                // Notes are placed only while the list is at rest.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) return;
                if (viewListener != null) {
                    viewListener.onRemarkGesture(ev);
                }
            }

            @Override
            public void onLongPressDefault(MotionEvent ev) {
                onLongPress(ev);
            }
        });

        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int old_left,
                                       int old_top, int old_right, int old_bottom) {
                // Skips the first layout (old_right is 0) and any change that keeps the right
                // edge, such as a height-only change. A new width, for example 1080 to 1920 on
                // rotation, resizes the pages and asks each child to lay out again.
                if (old_right == 0 || right == old_right || adapter == null)
                    return;
                adapter.setPageSize(Math.abs(right - left), Math.abs(bottom - top));
                int childCount = listView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = listView.getChildAt(i);
                    child.requestLayout();
                }
            }
        });
    }

    /**
     * Asks for the previous chapter once per touch scroll. At the adapter's left edge it hides the
     * urge view and shows the footer tip; otherwise it only posts the VIP state.
     */
    private void loadTopPage() {
        if (topLoadPending) return;
        topLoadPending = true;
        if (adapter != null && adapter.isLeftEdge()) {
            showTopEdge();
            urgeView.setVisibility(View.GONE);
            footerTip.setVisibility(View.VISIBLE);
        } else {
            setVipState(true);
        }
    }

    /** The first page is in view: the screen loads the chapter before. */
    private void showTopEdge() {
        if (viewListener != null) viewListener.onLoadStateChanged(false);
    }

    /** The last page is in view: the screen loads the chapter after. */
    private void showBottomEdge() {
        if (viewListener != null) viewListener.onLoadStateChanged(true);
    }

    /**
     * The bottom counterpart of loadTopPage: at the adapter's right edge it asks for the following
     * chapter, otherwise it posts the VIP state.
     */
    private void loadBottomPage() {
        if (bottomLoadPending) return;
        bottomLoadPending = true;
        if ((adapter != null) && (adapter.isRightEdge())) {
            showBottomEdge();
        } else {
            setVipState(true);
        }
    }

    @Override
    public void onPageLoaded(boolean isFirst, @Nullable DownloadItem item, List<ComicPage2> pages) {
        if (isFirst) {
            if (headerTip != null && hostActivity != null) {
                this.headerTip.setText(R.string.reach_first);
            }
        } else {
            if (footerTip == null || hostActivity == null || item == null) {
                return;
            }
            footerTip.setVisibility(View.GONE);
            urgeView.bindChapter(getCurrentChapter());
            if (item.isIntegrityEnabled()) {
                urgeView.bindPages(pages, true);
            } else {
                urgeView.bindPages(pages);
            }
            urgeView.setVisibility(View.VISIBLE);
            pendingUrl = item.getId();
            setAutoPlay(true);
        }
    }

    @Override
    public void notifyListChanged() {
        if (listView != null) {
            listView.resetZoom();
        }
    }

    @Override
    public void addChapter(ComicChapter chapter) {
        if (adapter != null) {
            adapter.requestPage(chapter);
        }
    }

    @Override
    public void scrollUp() {
        if (listView == null || adapter == null || adapter.getCount() == 0) return;
        View firstView = listView.getChildAt(0);
        if (firstView == null) {
            return;
        }
        Rect rect = new Rect();
        firstView.getLocalVisibleRect(rect);
        int delta = rect.top;
        Object tag = firstView.getTag();
        // The first child is adapter page 0 and at most one threshold of it is hidden: snap to its
        // top rather than stepping a full threshold.
        if (tag != null && tag instanceof ComicPageAdapter.BaseHolder
                && ((ComicPageAdapter.BaseHolder) tag).position == 0 && delta <= snapThreshold) {
            // Page 0 is fully shown but the header is still above it: scroll 200 px to reveal the
            // header. Once the header is at the top, delta stays 0 and a load of the previous
            // chapter is requested instead.
            if (delta == 0 && listView.getFirstVisiblePosition() != 0) {
                delta = 200;
            }
            if (delta != 0) {
                int dur = (int) (SCROLL_DURATION * delta / snapThreshold);
                listView.smoothScrollBy(-delta - 10, dur);
            }
            else {
                loadTopPage();
            }
            return;
        }
        // A partly hidden page short of the threshold is scrolled to its top; anything else moves
        // a full threshold in the full duration.
        if (rect.top < snapThreshold && delta > 0){
            listView.smoothScrollBy(-delta - 10, (int) (SCROLL_DURATION * delta / snapThreshold));
        }
        else {
            listView.smoothScrollBy(-snapThreshold, (int)SCROLL_DURATION);
        }
    }

    @Override
    public void scrollDown() {
        if (listView == null || adapter == null || adapter.getCount() == 0) return;
        int lastIndex = listView.getChildCount();
        View lastView = listView.getChildAt(lastIndex - 1);
        if (lastView == null) {
            return;
        }
        Rect rect = new Rect();
        lastView.getLocalVisibleRect(rect);
        int delta = lastView.getHeight() - rect.bottom;
        Object tag = lastView.getTag();
        if (tag != null && tag instanceof ComicPageAdapter.BaseHolder
                && ((ComicPageAdapter.BaseHolder) tag).position == adapter.getCount() - 1 && delta <= snapThreshold) {
            // The last page is fully shown but the footer is not yet visible. With 10 pages and 1
            // header the footer is position 11, so a last visible position of 10 reveals 200 px of
            // it; once the footer is in view, a bottom load is requested.
            if (delta == 0 && listView.getLastVisiblePosition() < adapter.getCount() +
                    listView.getHeaderViewsCount()) {
                delta = 200;
            }
            if (delta != 0) {
                int dur = (int) (SCROLL_DURATION * delta / snapThreshold);
                listView.smoothScrollBy(delta + 10, dur);
            }
            else {
                loadBottomPage();
            }
            return;
        }
        // Like scrollUp, a short partial page is scrolled to its edge and anything else moves a
        // full threshold.
        if (delta <= snapThreshold && delta > 0){
            int dur = (int) (SCROLL_DURATION * delta / snapThreshold);
            listView.smoothScrollBy(delta + 10, dur);
        }
        else {
            listView.smoothScrollBy(snapThreshold, (int)SCROLL_DURATION);
        }
    }

    @Override
    public void selectByIndex(int pos) {
        if (listView == null) return;
        int header = listView.getHeaderViewsCount();
        int start = 0;
        int firstVisible = listView.getFirstVisiblePosition();
        int headCount = adapter.getHeadCount();
        if (headCount != 0 && firstVisible >= headCount + header) {
            // start stays 0 otherwise, so a match inside the head part is chosen first.
            start = headCount;//skip head part
        }
        int count = adapter.getCount();
        for (int i = start; i < count; ++i) {
            ComicChapter p = adapter.getPage(i);
            if (p.getIndex() != pos) {
                continue;
            }
            int change = header + i;
            // The found position includes the header offset, and the preload is centred on that
            // same list position.
            listView.setSelection(change);
            adapter.preloadAround(change);
            break;
        }
    }

    @Override
    public int getCurrentIndex() {
        if (listView == null) {
            return 0;
        }
        int head = adapter.getHeadCount();
        int num = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        if (num < 0) {
            num = 0;
        }
        else if (num >= adapter.getCount()) {
            num = adapter.getCount() - 1;
        }
        if (head == 0) {
            //no head part
            return num;
        }
        if (num < head) {
            //in head
            return num;
        }
        //in rest part
        return num - head;
    }

    @Override
    public int getRemainingCount() {
        if (adapter == null) {
            return 0;
        }
        int headCount = adapter.getHeadCount();
        int restCount = adapter.getCount();
        if (headCount == 0) {
            return restCount;
        }
        else if (listView.getFirstVisiblePosition() < listView.getHeaderViewsCount() + headCount) {
            return headCount;
        }
        return restCount - headCount;
    }

    @Override
    @Nullable
    public ComicChapter getCurrentChapter() {
        // Header and footer positions are clamped, so the header maps to the first page and the
        // footer to the last.
        int index = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        if (adapter != null) {
            if (index < 0) {
                index = 0;
            }
            else if (index >= adapter.getCount()) {
                index = adapter.getCount() - 1;
            }
            return adapter.getPage(index);
        }
        return null;
    }

    @Override
    @Nullable
    public List<ComicChapter> findChapters(String url) {
        // The lookup is done by the adapter; this only guards against a destroyed adapter.
        if (adapter != null) {
            return adapter.pagesByKey(url);
        }
        return null;
    }

    @Override
    @Nullable
    public Bitmap getCurrentBitmap() {
        // A negative index means header rows are on screen. With 1 header and first visible 0, the
        // index is -1 and the first page is child 1; if only the header is laid out, there is no
        // page and null is returned.
        int index = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        View child = null;
        if (index < 0) {
            int count = listView.getChildCount();
            if (count <= -index) {
                return null;
            }
            child = listView.getChildAt(-index);
        }
        else {
            child = listView.getChildAt(0);
        }
        if (child != null && child instanceof ComicPageCallback) {
            return ((ComicPageCallback) child).getBitmap();
        }
        return null;
    }

    @Override
    @Nullable
    public View getView() {
        return listView;
    }

    @Override
    @SuppressLint("NewApi")
    public void onDataLoaded(@Nullable List<ComicChapter> pages, int loadType, PageListener listener) {
        if (pages == null || pages.size() == 0) {
            return;
        }
        adapter.setListener(listener);
        int start = 0;
        switch (loadType) {
            case 0:
                try {
                    // The tips follow the same rule as in the constructor, now applied to the new
                    // pages.
                    if (!singleChapter && (pages.size() != 1 || pages.get(0).isDownloadable())) {
                        headerTip.setVisibility(View.VISIBLE);
                        footerTip.setVisibility(View.VISIBLE);
                    }
                    else {
                        headerTip.setVisibility(View.GONE);
                        footerTip.setVisibility(View.GONE);
                    }
                    adapter.setPages(pages);
                    // Jumps to the first page just below the header and preloads from the start.
                    listView.setSelection(listView.getHeaderViewsCount());
                    adapter.preloadAround(0);
                }
                catch (Exception e) {
                    Logger2.error(StringDecoder.decode(new byte[]{}),
                            StringDecoder.decode(new byte[]{}) + e.getMessage());
                }
                break;

            case 1:
                if (null != footerTip && null != hostActivity) {
                    footerTip.setText(hostActivity.getResources().getString(R.string.readcomic_foot_load));
                }
                try {
                    // The header tip stays only if more can still be loaded above.
                    adapter.prependPages(pages);
                    if(!adapter.isLeftEdge()) {
                        headerTip.setVisibility(View.GONE);
                    }
                    // Keeps the page that was first before the prepend in place: with 5 new pages
                    // and 1 header it is now position 6, placed at the header tip's height so the
                    // view does not jump.
                    start = pages.size() + listView.getHeaderViewsCount();
                    listView.setSelectionFromTop(start, headerTip.getHeight());
                    adapter.preloadAround(start);
                }
                catch (Exception ne) {
                    Logger2.error(StringDecoder.decode(new byte[]{}),
                            StringDecoder.decode(new byte[]{}) + ne.getMessage());
                    // If prepending threw before start was set, this selects position 0, the
                    // header.
                    listView.setSelection(start);
                }
                break;

            case 2:
                if (headerTip != null && hostActivity != null) {
                    headerTip.setText(hostActivity.getResources().getString(R.string.readcomic_head_load));
                }
                try {
                    // The footer tip stays only if more can still be loaded below.
                    adapter.appendPages(pages);
                    if(!adapter.isRightEdge()) {
                        footerTip.setVisibility(View.GONE);
                    }
                    // Selects list position headCount plus the header count, placed just above the
                    // bottom tip's height.
                    start = adapter.getHeadCount() + listView.getHeaderViewsCount();
                    listView.setSelectionFromTop(start, listView.getHeight() - footerTip.getHeight());
                    adapter.preloadAround(start);
                }
                catch (Exception ne) {
                    Logger2.error(StringDecoder.decode(new byte[]{}),
                            StringDecoder.decode(new byte[]{}) + ne.getMessage());
                    listView.setSelection(start);
                }
                break;
        }
    }

    @Override
    public boolean isAtTop() {
        // Position 0 is the header, so this is true whenever any part of the header is laid out.
        return listView.getFirstVisiblePosition() == 0;
    }

    @Override
    public boolean isAtBottom() {
        // True when the footer is the last visible item. While the urge view is shown, the last
        // child's local visible bottom must also equal the list's bottom.
        int last = listView.getLastVisiblePosition();
        int size = adapter.getCount() + listView.getHeaderViewsCount() + listView.getFooterViewsCount();
        boolean valid = last == size - 1;
        if (valid && urgeView != null) {
            if (urgeView.getVisibility() == View.VISIBLE) {
                View child = listView.getChildAt(listView.getChildCount() - 1);
                Rect rect = new Rect();
                child.getLocalVisibleRect(rect);
                valid = rect.bottom == listView.getBottom();
            }
        }
        return valid;
    }

    @Override
    public boolean isUrgeVisible() {
        // The urge view counts as shown only while it is VISIBLE; once onDestroy has run it still
        // reports its last state.
        return urgeView != null && urgeView.getVisibility() == View.VISIBLE;
    }

    @Override
    @Nullable
    public ViewGroup getListContainer() {
        return listView;
    }

    @Override
    public void setCacheEnabled(boolean enabled) {
        if (adapter != null) {
            adapter.setShowFlag(enabled);
        }
    }

    @Override
    public void dispatchPageEvent(final int event) {
        if (listView == null) return;
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView == null) return;
                View child;
                int count;
                switch (event) {
                    // Codes not listed act only on the first child, and of these only 107 does
                    // anything: it starts or toggles that page's audio.
                    default:
                        child = listView.getChildAt(0);
                        if (child != null && child instanceof ComicPageCallback) {
                            if (event == 107) {
                                startPageAudio((ComicPageCallback) child);
                            }
                        }
                        break;

                    // These codes apply to every page child on screen: 100 and 103 stop playback,
                    // 101 starts it, 106 runs the page selection, and 102 falls to showImage.
                    case 100:
                    case 101:
                    case 102:
                    case 103:
                    case 106:
                        count = listView.getChildCount();
                        for (int i = 0; i < count; ++i) {
                            child = listView.getChildAt(i);
                            if (child instanceof ComicPageCallback) {
                                if (event == 106) {
                                    onPageSelected((ComicPageCallback) child);
                                }
                                else if (event == 100) {
                                    ((ComicPageCallback) child).stopPlayback();
                                }
                                else if (event == 101) {
                                    ((ComicPageCallback) child).startPlayback();
                                }
                                else if (event == 103) {
                                    ((ComicPageCallback) child).stopPlayback();
                                }
                                else {
                                    ((ComicPageCallback) child).showImage();
                                }
                            }
                        }
                        break;
                }

            }
        }, 50);
    }

    @Override
    @NonNull
    public RectF getVisibleRect() {
        Rect rect = new Rect();
        View child = listView.getChildAt(0);
        int count = listView.getChildCount();
        if (count == 1) {
            if (child instanceof ComicPageCallback) {
                child.getGlobalVisibleRect(rect);
                RectF rtf = ((ComicPageCallback) child).getRect();
                rect.intersect((int) rtf.left, (int) rtf.top, (int) rtf.right, (int) rtf.bottom);
            }
        }
        else if (count > 1) {
            if (child instanceof ItemComicLandSegment) {
                return getSegmentRect((ItemComicLandSegment) child);
            }
            if (child.getBottom() < listView.getHeight() / 2) {
                child = listView.getChildAt(1);
                if (child instanceof ItemComicLandSegment) {
                    child.getGlobalVisibleRect(rect);
                    int top = rect.top;
                    String id = ((ItemComicLandSegment) child).getData().getId();
                    for (int i = 2; i < count; ++i) {
                        View view = listView.getChildAt(i);
                        if (view instanceof ItemComicLandSegment) {
                            if (((ItemComicLandSegment) view).getData().getId().equals(id)) {
                                child = view;
                                continue;
                            }
                        }
                        break;
                    }
                    child.getGlobalVisibleRect(rect);
                    // The rect runs from the top of the first segment of that chapter to the
                    // bottom of the last one on screen.
                    rect.top = top;
                }
                else if (child instanceof ComicPageCallback) {
                    child.getGlobalVisibleRect(rect);
                }
            }
            else if (child instanceof ComicPageCallback) {
                // The first child is the main page: the content rect is moved up by the hidden
                // part. With content 100 to 900 and 300 px hidden, the result is 0 to 600; if the
                // hidden part reaches past the content bottom, the result is empty.
                child.getLocalVisibleRect(rect);
                RectF rtf = ((ComicPageCallback) child).getRect();
                if (rect.top >= rtf.bottom) {
                    rect.setEmpty();
                }
                else if (rtf.top >= rect.top) {
                    // The content starts below the hidden part: with content top 100 and 50
                    // hidden, the result runs from 50 to 850.
                    return new RectF(
                    rtf.left, rtf.top - rect.top,
                    rtf.right, rtf.bottom - rect.top);
                }
                else {
                    return new RectF(rtf.left, 0, rtf.right, rtf.bottom - rect.top);
                }
            }
        }
        return new RectF(rect);
    }

    @Override
    @NonNull
    public float[] getVisibleRatios(@NonNull Rect rect) {
        //rect is global visible part of listview
        View child = listView.getChildAt(0);
        if (child instanceof ItemComicLandSegment) {
            return getSegmentRatios(rect, (ItemComicLandSegment) child);
        }
        else {
            int count = listView.getChildCount();
            // When the first child is more than half gone, the second child is used; if that is a
            // segment, the first segment whose global bottom is below rect.top is chosen, and the
            // top ratio is measured from the first child's global bottom.
            if (count > 1 && child.getBottom() < listView.getHeight() / 2) {
                View next = listView.getChildAt(1);
                ItemComicLandSegment segment;
                if (next instanceof ItemComicLandSegment) {
                    segment = (ItemComicLandSegment) next;
                    Rect rt = new Rect();
                    for (int i = 1; i < count; ++i) {
                        View view = listView.getChildAt(i);
                        if (!(view instanceof ItemComicLandSegment)) {
                            break;
                        }
                        segment = (ItemComicLandSegment) view;
                        segment.getGlobalVisibleRect(rt);
                        if (rt.bottom > rect.top) {
                            break;
                        }
                    }
                    RectF rtf = segment.getContentRect();
                    Rect local = new Rect();
                    segment.getLocalVisibleRect(local);
                    float lx = (rect.left - rtf.left) / rtf.width();
                    float width = rect.width() / rtf.width();

                    float height = rect.height() / rtf.height();
                    child.getGlobalVisibleRect(local);
                    int top = local.bottom;
                    float x = (rect.top - top) / rtf.height();
                    return new float[] {lx, x, width, height};
                }
                child = next;
            }
            // The child chosen here must implement ComicPageCallback, or the cast throws.
            RectF rtf = ((ComicPageCallback) (child)).getRect();
            Rect rt = new Rect();
            child.getLocalVisibleRect(rt);
            float lx = (rect.left - rtf.left) / rtf.width();
            float width = rect.width() / rtf.width();
            float height = rect.height() / rtf.height();
            float x;
            // If the page's top is cut off, the hidden amount is added; otherwise the offset is
            // measured from the page's global top.
            if (rt.top > 0) {
                float top = rect.top + rt.top - rtf.top;
                x = top / rtf.height();
            }
            else {
                child.getGlobalVisibleRect(rt);
                float top = rect.top - rt.top - rtf.top;
                x = top / rtf.height();
            }
            return new float[] {lx, x, width, height};
        }
    }

    @Override
    @Nullable
    public ComicChapter getPrimaryChapter() {
        int index = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        if (adapter != null) {
            int total = adapter.getCount();
            if (index < 0) {
                index = 0;
            }
            else if (index >= total) {
                index = total - 1;
            }
            if (listView.getChildCount() > 1) {
                View child = listView.getChildAt(0);
                if (child.getBottom() < listView.getHeight() / 2) {
                    if (child instanceof ItemComicLandSegment) {
                        // a segment only counts as passed when the next child belongs to another chapter
                        child = listView.getChildAt(1);
                        if (child instanceof ItemComicLandSegment) {
                            String id = ((ItemComicLandSegment)child).getData().getId();
                            child = listView.getChildAt(0);
                            if (!((ItemComicLandSegment)child).getData().getId().equals(id)) {
                                index++;
                            }
                        }
                        else {
                            index++;
                        }
                    }
                    else if (child instanceof ItemComicLand) {
                        index++;
                    }
                }
            }
            // Clamped again, because the step past the first child can reach the count.
            if (index >= total) {
                index = total - 1;
            }
            return adapter.getPage(index);
        }
        return null;
    }

    @Override
    @Nullable
    public ComicChapter getVisibleChapter() {
        // The same rule as getPrimaryChapter.
        return getPrimaryChapter();
    }

    @Override
    @Nullable
    public Bitmap getVisibleBitmap() {
        int count = listView.getChildCount();
        int index = 0;
        if (count > 1) {
            View child = listView.getChildAt(0);
            if (child.getBottom() <= listView.getHeight() / 2) {
                if (child instanceof ItemComicLandSegment) {
                    // a segment only counts as passed when the next child belongs to another chapter
                    child = listView.getChildAt(1);
                    if (child instanceof ItemComicLandSegment) {
                        String id = ((ItemComicLandSegment)child).getData().getId();
                        child = listView.getChildAt(0);
                        if (!((ItemComicLandSegment)child).getData().getId().equals(id)) {
                            index = 1;
                        }
                    }
                    else {
                        index = 1;
                    }
                }
                else {
                    index = 1;
                }
            }
        }
        View child = listView.getChildAt(index);
        if (child != null && child instanceof ComicPageCallback) {
            return ((ComicPageCallback) child).getBitmap();
        }
        return null;
    }

    @Override
    public void onReadingStopped() {
        if (System.currentTimeMillis() - lastScrollTime >= readIntervalMs) {
            ReadStatistics.getInstance().recordChapter(getCurrentChapter());
        }
        ReadStatistics.getInstance().flush();
    }

    @Override
    public void playPendingVoice() {
        // Sends the analytics call only when auto-play is requested and an item id is bound.
        if (playPending && pendingUrl != null) {
            Analytics.resetAll(StringDecoder.decode(new byte[]{}), pendingUrl);
        }
    }

    @Override
    public void setVoiceMode(boolean animate) {
        // Only forwards the animate flag to the adapter.
        if (adapter != null) adapter.setAnimate(animate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (urgeView != null) {
            urgeView.reset();
        }
        if (listView != null) {
            listView.setAdapter(null);
            listView.setComicListener(null);
            listView = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (audioController != null) {
            audioController.release();
        }
    }

    private void onPageSelected(@Nullable final ComicPageCallback child) {
        // Handles event 106 for one page. A page that cannot be downloaded has its playback
        // stopped. Otherwise the first call builds and starts a controller; the same chapter id
        // toggles it, and a new chapter stops it, switches it and starts it again.
        if (child == null) return;
        ComicChapter page = child.getData();
        if (page == null) return;
        if (!page.isDownloadable()) {
            child.stopPlayback();
            return;
        }
        if (audioController == null) {
            audioController = new AudioController(page, listView);
            audioController.start();
        }
        else if (audioController.getChapterId().equals(page.getId())) {
            audioController.toggle();
        }
        else {
            audioController.stop();
            audioController.setChapter(page);
            audioController.start();
        }
    }

    private void startPageAudio(ComicPageCallback child) {
        // Handles event 107: like onPageSelected, but a new controller is not started, and play()
        // runs after creating, toggling or switching.
        if (!child.getData().isDownloadable()) {
            child.stopPlayback();
        }
        else {
            ComicChapter visible = (ComicChapter)child.getData();
            String newId = visible.getId();
            if (audioController == null) {
                audioController = new AudioController(visible, listView);
            }
            else if (audioController.getChapterId().equals(newId)) {
                audioController.toggle();
            }
            else {
                audioController.stop();
                audioController.setChapter(visible);
            }
            audioController.play();
        }
    }

    private RectF getSegmentRect(@NonNull final ItemComicLandSegment segment) {
        // Covers getVisibleRect when the first child is a segment. One child gives the global
        // visible rect cut to the content rect. Otherwise the same-id segments after it are
        // walked, and the last one's global rect is returned with top 0.
        Rect rt = new Rect();
        int count = listView.getChildCount();
        if (count == 1) {
            segment.getGlobalVisibleRect(rt);
            RectF rtf = segment.getRect();
            rt.intersect((int)rtf.left, (int)rtf.top, (int)rtf.right, (int)rtf.bottom);
        }
        else if (count > 1) {
            ItemComicLandSegment seg = segment;
            String id = seg.getData().getId();
            for (int i = 1; i < count; ++i) {
                View child = listView.getChildAt(i);
                if (!(child instanceof ItemComicLandSegment)) {
                    if (i == 1 && segment.getBottom() < listView.getHeight() / 2) {
                        child = listView.getChildAt(1);
                        if (child instanceof ItemComicLandSegment) {
                            child.getGlobalVisibleRect(rt);
                            return new RectF(rt);
                        }
                    }
                    break;
                }
                ItemComicLandSegment child2 = (ItemComicLandSegment) child;
                String cid = child2.getData().getId();
                if (cid.equals(id)) {
                    seg = child2;
                    continue;
                }
                else if (i == 1 && segment.getBottom() < listView.getHeight() / 2) {
                    child2.getGlobalVisibleRect(rt);
                    int top = rt.top;
                    child = child2;
                    for (int j = 2; j < count; ++j) {
                        View view = listView.getChildAt(j);
                        if (view instanceof ItemComicLandSegment) {
                            if (((ItemComicLandSegment) view).getData().getId().equals(cid)) {
                                child = view;
                                continue;
                            }
                        }
                        break;
                    }
                    child.getGlobalVisibleRect(rt);
                    rt.top = top;
                    return new RectF(rt);
                }
                // A different chapter further down ends the walk, with seg left at the last
                // matching segment.
                break;
            }
            seg.getGlobalVisibleRect(rt);
            rt.top = 0;
        }
        return new RectF(rt);
    }

    /**
     * Covers getVisibleRatios when the first child is a segment. It picks the first segment whose
     * global bottom lies below rect.top. If the second child is a plain page and the first segment
     * is more than half gone, the ratios are taken against that page as in getVisibleRatios.
     */
    private float[] getSegmentRatios(@NonNull Rect rect, @NonNull final ItemComicLandSegment segment) {
        int count = listView.getChildCount();
        ItemComicLandSegment seg = segment;
        if (count > 1) {
            Rect rt = new Rect();
            for (int i = 0; i < count; ++i) {
                View child = listView.getChildAt(i);
                if (!(child instanceof ItemComicLandSegment)) {
                    if (i == 1 && segment.getBottom() < listView.getHeight() / 2) {
                        child = listView.getChildAt(1);
                        if (child instanceof ComicPageCallback) {
                            RectF rtf = ((ComicPageCallback) child).getRect();
                            Rect rt2 = new Rect();
                            child.getLocalVisibleRect(rt2);
                            float x = (rect.left - rtf.left) / rtf.width();
                            float xx = rect.width() / rtf.width();
                            float xxx = rect.height() / rtf.height();
                            float dx;
                            if (rt2.top > 0) {
                                float dy = rect.top + rt2.top - rtf.top;
                                dx = dy / rtf.height();
                            }
                            else {
                                child.getGlobalVisibleRect(rt2);
                                float dy = rect.top - rt2.top - rtf.top;
                                dx = dy / rtf.height();
                            }
                            return new float[] {x, dx, xx, xxx};
                        }
                    }
                    break;
                }
                seg = (ItemComicLandSegment) child;
                seg.getGlobalVisibleRect(rt);
                if (rt.bottom > rect.top) {
                    break;
                }
            }
        }
        // The segment's offset is added to its top, so the top ratio is measured within the
        // chapter's content rather than within this one segment.
        int offset = seg.getOffset();
        RectF rtf = seg.getContentRect();
        Rect rt2 = new Rect();
        seg.getLocalVisibleRect(rt2);
        float x = (rect.left - rtf.left) / rtf.width();
        float dx = rect.width() / rtf.width();
        float dy = rect.height() / rtf.height();
        float xx;
        // Three cases for the top ratio: the segment's top is cut off; it belongs to the starting
        // chapter, so its global top is used; or it belongs to another chapter, and the ratio is
        // measured from the starting segment's global bottom.
        if (rt2.top > 0) {
            float y = offset + rect.top + rt2.top - rtf.top;
            xx = y / rtf.height();
        }
        else if (seg.getData().getId().equals(segment.getData().getId())) {
            seg.getGlobalVisibleRect(rt2);
            float y = offset + rect.top - rt2.top;
            y -= rtf.top;
            xx = y / rtf.height();
        }
        else {
            segment.getGlobalVisibleRect(rt2);
            int top = rt2.bottom;
            float y = rect.top - top;
            xx = y / rtf.height();
        }
        return new float[] {x, xx, dx, dy};
    }

    private void setAutoPlay(boolean play) {
        // Fires only on the rising edge with an item id bound, so a run of setAutoPlay(true) calls
        // sends one analytics call.
        if (!playPending && play && pendingUrl != null) {
            Analytics.resetAll(StringDecoder.decode(new byte[]{}), pendingUrl);
        }
        playPending = play;
    }

    private void setVipState(boolean vip) {
        // Two setVipState(true) calls in a row post one event; a page change resets the state to
        // false and posts again.
        if (vipEventSent == vip) return;
        vipEventSent = vip;
        EventBus.getInstance().post(new VipDialogEvent(vipEventSent));
    }
}
