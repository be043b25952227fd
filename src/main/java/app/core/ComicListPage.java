/*
 * Shows a manga's pages as one vertically scrolling list, with a blank footer one screen tall
 * after the last page. Scroll-state changes report a new first visible position to the inherited
 * listener and tell the adapter when to prefetch and when scrolling is fast. Top and previous
 * gestures call load(), which scrolls up, and bottom and next gestures call reset(), which scrolls
 * down. Each of these scrolls by at most threshold pixels, over a duration in proportion to the
 * distance. captureBitmap and getPageInfo both read the first visible row, subtracting the list's
 * header count to get an adapter position.
 */
package app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.listener.ComicListener;

/**
 * 以列表方式连续滚动阅读的漫画页
 */
public class ComicListPage extends ReaderPage {
    /**
     * Duration in milliseconds of a scroll of exactly threshold pixels; shorter scrolls get a
     * linearly smaller share of it.
     */
    private static final float SCROLL_SPEED = 650;

    ZoomListView listView;
    ComicPageAdapter2 adapter;
    /**
     * Starts at -1, which no list position can equal, so the first scroll-state change always
     * reports a page change.
     */
    int lastFirstPosition = -1;

    /**
     * Field initializers run after the super constructor, so screenHeight is read once it is set
     * there; for example, 1920 gives a threshold of 1344.
     */
    private final int threshold = (int) (0.7f * screenHeight);

    public ComicListPage(@NonNull Activity context, @NonNull String mangaId, int position) {
        super(context);

        listView = new ZoomListView(context);
        listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.bgcolor14)));
        listView.setDividerHeight(context.getResources().getDimensionPixelSize(R.dimen.l0));
        listView.setCacheColorHint(context.getResources().getColor(android.R.color.transparent));
        listView.setSelector(context.getResources().getDrawable(android.R.color.transparent));
        listView.setVerticalScrollBarEnabled(false);

        // The screen-sized footer leaves room below the last page, so that page can be scrolled up
        // away from the bottom edge.
        View footerPaddingView = LayoutInflater.from(context).inflate(R.layout.j0, null, false);
        footerPaddingView.setLayoutParams(new AbsListView.LayoutParams(screenWidth, screenHeight));
        listView.addFooterView(footerPaddingView);

        adapter = new ComicPageAdapter2(mangaId, screenWidth, screenHeight);
        listView.setAdapter(adapter);
        listView.setSelection(position);

        setupListeners();
    }

    private void setupListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull AbsListView view, int scrollState) {
                if (listView != null && adapter != null) {
                    final int firstVisibleItem = view.getFirstVisiblePosition();
                    // Reports only a change of first row, but the stored position is updated on
                    // every state change, including repeats.
                    if (lastFirstPosition != firstVisibleItem) {
                        if (listener != null) {
                            listener.onPageChanged(firstVisibleItem);
                        }
                    }
                    lastFirstPosition = firstVisibleItem;

                    // When idle the adapter leaves fast mode and prefetches; a fling only turns
                    // fast mode on; a touch drag prefetches without touching fast mode.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        adapter.updateScrollState(false, view);
                        adapter.prefetchAround(firstVisibleItem);
                    } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                        adapter.setFastScrolling(true);
                    } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        adapter.prefetchAround(firstVisibleItem);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        listView.setComicListener(new ComicListener() {
            @Override
            public void onTopTap() {
                load();
            }

            @Override
            public void onBottomTap() {
                reset();
            }

            @Override
            public void onDoubleTap(MotionEvent event) {
                if (listener != null) {
                    listener.onMotion(event);
                }
            }

            @Override
            public boolean shouldStartDrag(MotionEvent velocityX) {
                return false;
            }

            @Override
            public boolean canLongPress(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public void onDrag(MotionEvent e) {
            }

            @Override
            public void onCenterTap() {
                if (listView != null && adapter != null) {
                    // An empty adapter never opens the menu.
                    if (adapter.getCount() == 0) {
                        return;
                    }
                    if (listener != null) {
                        listener.onReady();
                    }
                }
            }

            @Override
            public void onPrevious() {
                load();
            }

            @Override
            public void onNext() {
                reset();
            }

            @Override
            public void onMenu() {
                // Uses the center-tap path, so the same empty-adapter check applies.
                onCenterTap();
            }

            @Override
            public boolean isLongPressHandled(MotionEvent e) {
                return false;
            }

            @Override
            public void onLongPressDefault(MotionEvent e) {
            }

            @Override
            public void onLongPressMove(MotionEvent e) {
            }
        });
    }

    @Override
    public ViewGroup createView() {
        return listView;
    }

    @Nullable2
    @Override
    public Bitmap captureBitmap() {
        // Subtracts headers to get an adapter index; a negative value means header rows are on
        // screen, so that many children are skipped to reach the first page row. For example, with
        // one header and first position 0 the index is -1 and child 1 is used.
        final int firstVisibleItem = this.listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        final View view;
        if (firstVisibleItem < 0) {
            int offset = -firstVisibleItem;
            if (this.listView.getChildCount() <= offset) {
                return null;
            }
            view = this.listView.getChildAt(offset);
        } else {
            view = this.listView.getChildAt(0);
        }
        if (view != null) {
            final ImageView imageView = view.findViewById(R.id.image);
            if (imageView != null) {
                final BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                if (drawable != null) {
                    return drawable.getBitmap();
                }
            }
        }
        return null;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Nullable2
    @Override
    public ComicPage getPageInfo() {
        // Clamps into 0..count-1; with 10 pages, an index of 12 becomes 9.
        int position = this.listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        if (adapter != null) {
            if (position < 0) {
                position = 0;
            } else if (position >= adapter.getCount()) {
                position = adapter.getCount() - 1;
            }
            return adapter.getPage(position);
        }
        return null;
    }

    @Override
    public void load() {
        if (listView != null) {
            if (adapter != null) {
                if (adapter.getCount() == 0) {
                    return;
                }

                // Only the topmost attached child is examined; with no children laid out nothing
                // scrolls.
                View topView = listView.getChildAt(0);
                if (topView == null) return;
                Rect visibleRect = new Rect();
                topView.getLocalVisibleRect(visibleRect);
                // The top of the child's visible rectangle is how many of its pixels sit above the
                // viewport.
                int probe = visibleRect.top;

                Object tag = topView.getTag();

                // When the first page is on top and its hidden part is at most threshold, the
                // scroll only reveals the rest of that page.
                if (tag != null && tag instanceof ComicPageAdapter2.PageTag && ((ComicPageAdapter2.PageTag) tag).position == 0 && probe <= threshold) {
                    // A fully shown first page while list position 0 is not visible means header
                    // rows lie above, so a fixed 200 pixels is scrolled to bring them in.
                    if (probe == 0 && listView.getFirstVisiblePosition() != 0) {
                        probe = 200;
                    }
                    if (probe != 0) {
                        // For example, with threshold 1344 and probe 672 this scrolls up 682
                        // pixels in 325 ms; the extra 10 pixels go past the page edge.
                        int duration = (int) (SCROLL_SPEED * probe / threshold);
                        listView.smoothScrollBy(-probe - 10, duration);
                    }
                } else if (visibleRect.top < threshold && probe > 0) {
                    final int duration = (int) (SCROLL_SPEED * probe / threshold);
                    listView.smoothScrollBy(-probe - 10, duration);
                } else {
                    listView.smoothScrollBy(-threshold, (int) SCROLL_SPEED);
                }
            }
        }
    }

    @Override
    public void reset() {
        if (listView != null) {
            if (adapter != null) {
                if (adapter.getCount() == 0) {
                    return;
                }

                int childCount = listView.getChildCount();
                View bottomView = listView.getChildAt(childCount - 1);
                if (bottomView == null) return;
                Rect visibleRect = new Rect();
                bottomView.getLocalVisibleRect(visibleRect);

                // Pixels of the last attached child hidden below the viewport; 0 when it is fully
                // visible.
                int probe = bottomView.getHeight() - visibleRect.bottom;

                Object tag = bottomView.getTag();

                if (tag != null && tag instanceof ComicPageAdapter2.PageTag && ((ComicPageAdapter2.PageTag) tag).position == adapter.getCount() - 1 && probe <= threshold) {
                    // The footer's list position is headers plus page count, so a last position
                    // below that means the footer is not shown yet and 200 pixels are scrolled.
                    if (probe == 0 && listView.getLastVisiblePosition() < (listView.getHeaderViewsCount() + adapter.getCount())) {
                        probe = 200;
                    }

                    if (probe != 0) {
                        int duration = (int) (SCROLL_SPEED * probe / threshold);
                        // Positive distance scrolls the content up, revealing what lies below.
                        listView.smoothScrollBy(probe + 10, duration);
                    }
                } else if (probe <= threshold && probe > 0) {
                    final int duration = (int) (SCROLL_SPEED * probe / threshold);
                    listView.smoothScrollBy(probe + 10, duration);
                } else {
                    listView.smoothScrollBy(threshold, (int) SCROLL_SPEED);
                }
            }
        }
    }

    @Override
    public void goToPage(int position) {
        if (listView == null) return;
        // The caller's position is adapter-based, so the header count is added before selecting
        // and prefetching, as list positions are used for both.
        listView.setSelection(position + listView.getHeaderViewsCount());
        adapter.prefetchAround(position + listView.getHeaderViewsCount());
    }

    @Override
    public int getPageCount() {
        // Reports 0 pages while no adapter is set.
        return adapter != null ? adapter.getPageCount() : 0;
    }
}
