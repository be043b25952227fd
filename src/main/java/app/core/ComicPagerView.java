/*
 * Shows a comic as a horizontally paged reader page. A ComicView pager is driven by a
 * ComicPagerAdapter2, and the page number callers use is mapped to a pager position. When
 * reversed, page p sits at position count - p - 1. Page selections, menu and drag gestures go to
 * the inherited listener. Progress is saved through the adapter each time scrolling stops. The
 * constructor builds the pager and adapter before goToPage runs, because goToPage and the gesture
 * callbacks read both.
 */
package app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.core.uafad;

import androidx.viewpager.widget.ViewPager;

import com.netease.cartoonreader.view.listener.ComicListener;

public class ComicPagerView extends ReaderPage {


    ComicPagerAdapter2 pagerAdapter;
    ComicView pager;

    /**
     * Picks the position mapping used by the scroll-stop save, goToPage and setReversed;
     * setReversed changes it at runtime.
     */
    private boolean reversed;

    public ComicPagerView(Activity activity,
                          @uafad String comicId,
                          int page,
                          boolean reversed) {
        super(activity);

        this.reversed = reversed;
        pager = new ComicView(activity);
        // The adapter gets the screen size inherited from ReaderPage and the same reversed flag.
        pagerAdapter = new ComicPagerAdapter2(comicId, screenWidth, screenHeight, reversed);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reports the raw pager position, without the reversed mapping.
                if (listener != null) {
                    listener.onPageChanged(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 0: scrolling has stopped
                if (state == 0) {
                    int index = pager.getCurrentItem();
                    // Converts the position back to a page before saving; with 10 pages, reversed
                    // position 0 saves page 9.
                    if (ComicPagerView.this.reversed) {
                        pagerAdapter.saveProgress(pagerAdapter.getCount() - index - 1);
                    } else {
                        pagerAdapter.saveProgress(index);
                    }
                }
            }
        });

        pager.setComicListener(new ComicListener() {
            @Override
            public boolean isLongPressHandled(MotionEvent e) {
                return false;
            }

            @Override
            public void onMenu() {
                // The menu gesture is reported through listener.onReady.
                if (listener != null) {
                    listener.onReady();
                }
            }

            @Override
            public void onPrevious() {
                // load() moves the pager one position back and reset() one position forward, so
                // the previous and next gestures step by position, not by page.
                load();
            }

            @Override
            public void onNext() {
                reset();
            }

            @Override
            public void onDrag(MotionEvent event) {
                if (listener != null) {
                    listener.onMotion(event);
                }
            }

            @Override
            public boolean canLongPress(MotionEvent event) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {

            }

            @Override
            public void onLongPressDefault(MotionEvent event) {

            }

            @Override
            public void onDoubleTap(MotionEvent event) {
            }

            @Override
            public void onLongPressMove(MotionEvent event) {
                onDrag(event);
            }

            @Override
            public boolean shouldStartDrag(MotionEvent event) {
                return false;
            }
        });

        // Must run last, after the reversed flag, pager and adapter are set, since goToPage uses
        // all three.
        goToPage(page);

    }

    public void setReversed(boolean rtl) {
        if (reversed == rtl) {
            return;
        }
        reversed = rtl;

        if (pagerAdapter != null && pager != null) {
            // The current page is read before the reload, while the old mapping still applies, so
            // the reader stays on the same page after the flip.
            ComicPage page = getPageInfo();
            if (page == null) {
                return;
            }
            int index = page.index;
            pagerAdapter.reload();
            // Setting the adapter again makes the pager rebuild its pages from the reloaded data.
            pager.setAdapter(pagerAdapter);

            if (!reversed) {
                pager.setCurrentItem(index, false);
            } else {
                // For example, with 10 pages, index 3 maps to position 6.
                pager.setCurrentItem(getPageCount() - index - 1, false);
            }
        }
    }


    @Override
    public ViewGroup createView() {
        return pager;
    }

    @Override
    @Nullable2
    public Bitmap captureBitmap() {
        if (pagerAdapter != null) {
            return pagerAdapter.getCurrentBitmap();
        }
        return null;
    }

    @Override
    @Nullable2
    public ComicPage getPageInfo() {
        if (pagerAdapter != null && pager != null) {
            // Hands the raw pager position to the adapter, with no reversed mapping applied.
            return pagerAdapter.getPage(pager.getCurrentItem());
        }
        return null;
    }

    @Override
    public void load() {
        // Does nothing on an empty adapter or at position 0; otherwise it scrolls back one
        // position with animation.
        if (pager != null && pagerAdapter != null && pagerAdapter.getSize() != 0) {
            int index = pager.getCurrentItem();
            if (index > 0) {
                pager.setCurrentItem(index - 1, true);
            }
        }
    }

    @Override
    public void reset() {
        if (pager != null && pagerAdapter != null && pagerAdapter.getSize() != 0) {
            int index = pager.getCurrentItem();
            // Stops at the last position, getSize() - 1.
            if (index < pagerAdapter.getSize() - 1) {
                pager.setCurrentItem(index + 1, true);
            }
        }
    }

    @Override
    public void goToPage(int page) {
        if (pager == null) {
            return;
        }

        // A reversed page p maps to position count - p - 1. For example, count 10 and page 2 give
        // position 7.
        if (reversed) {
            pager.setCurrentItem(pagerAdapter.getCount() - page - 1, false);
        } else {
            pager.setCurrentItem(page, false);
        }
    }

    @Override
    public int getPageCount() {
        // Reports 0 pages before the adapter exists.
        return pagerAdapter != null ? pagerAdapter.getCount() : 0;
    }

    @Override
    public boolean isReady() {
        // Always reports not ready.
        return false;
    }


}
