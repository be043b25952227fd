/*
 * Turns three item lists from SystemInfo2 into one flat run of pager pages, each page recorded as
 * its tab and the index its items start at. instantiateItem cuts that slice out of the tab's list
 * and shows it in a GridView through EmojiGridAdapter, and setPrimaryItem sets the dot indicator
 * to the shown tab's page count and offset. setReplyMode rebuilds lists and pages, and with
 * POSITION_NONE the pager recreates all pages. The emoji tab is empty when emoji are turned off
 * and the sticker tab in reply mode, so such a tab has no pages.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.netease.cartoonreader.widget.DotIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the comment pad, tab after tab: the emoji images (tab 0), the text faces (tab 1) and,
 * out of reply mode, the stickers (tab 2), each tab cut into pages of a grid. The dots under the pad
 * count the pages of the tab shown.
 */
public class EmojiAdapter extends PagerAdapter {

    /**
     * The three arrays are indexed by tab; PER_PAGE over COLUMNS gives 3, 4 and 2 rows.
     */
    private static final String[] TABS = {"emoji", "yan", "deer"};
    private static final int[] COLUMNS = {7, 3, 4};
    private static final int[] PER_PAGE = {21, 12, 8};

    private final Context context;
    private final DotIndicator indicator;
    private boolean replyMode;
    private boolean blackMode;
    private EmojiGridAdapter.ItemClickListener itemClickListener;
    /** For each page: its tab, and where its items start in the tab's list. */
    private final List<int[]> pages = new ArrayList<>();
    private final List<List<String>> tabItems = new ArrayList<>();

    public EmojiAdapter(Context context, DotIndicator indicator, boolean replyMode) {
        this.context = context;
        this.indicator = indicator;
        setReplyMode(replyMode);
    }

    public void setReplyMode(boolean replyMode) {
        this.replyMode = replyMode;
        tabItems.clear();
        tabItems.add(SystemInfo2.isEmojiEnabled() ? SystemInfo2.INSTANCE.getEmojiList(context) : new ArrayList<String>());
        tabItems.add(SystemInfo2.INSTANCE.getYanTextList());
        tabItems.add(replyMode ? new ArrayList<String>() : SystemInfo2.INSTANCE.getStickerCodes());
        pages.clear();
        for (int tab = 0; tab < TABS.length; tab++) {
            // E.g. 50 emoji at 21 per page give starts 0, 21 and 42, so three pages; an empty list
            // adds none.
            for (int start = 0; start < tabItems.get(tab).size(); start += PER_PAGE[tab]) {
                pages.add(new int[]{tab, start});
            }
        }
        notifyDataSetChanged();
    }

    public boolean isReplyMode() {
        return replyMode;
    }

    /** In black mode (the reader's night pad) the pages stand on black. */
    public void setBlackMode(boolean blackMode) {
        this.blackMode = blackMode;
        notifyDataSetChanged();
    }

    public void setItemClickListener(EmojiGridAdapter.ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** The tab of the page at the position. */
    public int pageForTab(int position) {
        // Returns the tab of the page, not a page index, and 0 for a position out of range.
        return position >= 0 && position < pages.size() ? pages.get(position)[0] : 0;
    }

    private int firstPageOf(int tab) {
        for (int i = 0; i < pages.size(); i++) {
            // Using >= makes a tab with no pages lead to the next tab's first page; with no later
            // pages it returns the last page, or 0 when there are none at all.
            if (pages.get(i)[0] >= tab) {
                return i;
            }
        }
        return Math.max(0, pages.size() - 1);
    }

    public int getEmojiPage() {
        return firstPageOf(0);
    }

    public int getYanPage() {
        return firstPageOf(1);
    }

    public int getDeerPage() {
        return firstPageOf(2);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager drop and rebuild every page on notifyDataSetChanged, so a new mode or
        // background shows at once.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int tab = pages.get(position)[0];
        int start = pages.get(position)[1];
        List<String> items = tabItems.get(tab);
        // The copy keeps the page off the tab's list; min cuts the last page short, e.g. start 42
        // of 50 gives 8 items.
        List<String> pageItems = new ArrayList<>(items.subList(start, Math.min(items.size(), start + PER_PAGE[tab])));
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS[tab]);
        // Item height is 150dp over the rows, e.g. emoji: 21 / 7 = 3 rows, 50dp each.
        int rows = PER_PAGE[tab] / COLUMNS[tab];
        // Only tab 1, the text faces, is drawn as text.
        EmojiGridAdapter adapter = new EmojiGridAdapter(pageItems, TABS[tab], tab == 1,
                CommonUtils.dpToPx(context, 150.0f) / rows);
        adapter.setItemClickListener(itemClickListener);
        grid.setAdapter(adapter);
        grid.setBackgroundColor(blackMode ? Color.BLACK : Color.TRANSPARENT);
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (indicator != null && position < pages.size()) {
            int tab = pages.get(position)[0];
            int first = firstPageOf(tab);
            // Ceiling division: 50 items at 21 per page give (50 + 20) / 21 = 3 dots.
            int count = (tabItems.get(tab).size() + PER_PAGE[tab] - 1) / PER_PAGE[tab];
            if (indicator.getTotalItems() != count) {
                indicator.setTotalItems(count);
            }
            // The dot is the page's place in its tab, e.g. position 4 in a tab starting at page 3
            // lights dot 1.
            indicator.setCurrentItem(position - first);
        }
    }
}
