/*
 * Shows a comic's detail page as one RecyclerView list: a header row, a block with the
 * description, serial state and sort switch, a four-column grid of chapter entries broken up by
 * section titles, and a tail with an expand switch and up to four related comics.
 * rebuildCatalogList derives displayCatalogs from allCatalogs using the sort flag and a collapsed
 * preview limit of 3 rows or 12 chapters. The adapter maps list position p to displayCatalogs[p -
 * 2], and the span lookup uses computeColumnIndex and isRowEnd to widen the last entry of a row.
 * Event callbacks refresh read state, reading progress and related comics, matching results by
 * request id. An expand animation in the description locks touch and scrolling until a delayed
 * handler message clears the lock.
 */
package com.netease.cartoonreader.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.event.ChangeEvent;
import com.app.event.ComicEvent;
import com.app.event.EventDispatcher;
import com.app.event.RefreshEvent;
import com.app.event.ResponseEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.data.SubscribeStore;
import com.netease.cartoonreader.event.CatalogListEvent;
import com.netease.cartoonreader.manager.AccountManager;
import com.netease.cartoonreader.transaction.data.RelateInfo;
import com.netease.cartoonreader.transaction.local.ComicCatalog;
import com.netease.cartoonreader.transaction.local.Subscribe;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.util.StatisticsUtils;
import com.netease.cartoonreader.util.ToastUtils;
import com.netease.cartoonreader.view.CatalogItemDecoration;
import com.netease.cartoonreader.view.ExpandableTextView;
import app.core.ImageLoader2;
import app.core.NetworkUtils;
import com.netease.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Setup runs in three steps: onCreate reads the Subscribe, onCreateView creates displayCatalogs,
 * and onViewCreated builds the adapter, decoration and span lookup. Later steps rely on the fields
 * that earlier steps fill.
 */
public class ComicDetailFragment extends BaseDetailFragment {
    /**
     * Bundle key that newInstance writes and onCreate reads back. Both sides must use this same
     * constant.
     */
    private static final String ARG_SUBSCRIBE = "extra_comic_subscribe";

    /**
     * These are the what-codes that handleMessage handles. Any other code returns false there.
     */
    private static final int MSG_RESET_SCROLL = 0x01;
    private static final int MSG_UPDATE_HEIGHT = 0x02;
    private static final int MSG_UPDATE_FOOTER = 0x03;

    /**
     * This is the delay before MSG_RESET_SCROLL clears isScrollLocked after scheduleSaveScroll
     * posts it.
     */
    private static final int RESET_DELAY_MS = 10;
    /**
     * These two limits apply only while isAllCatalogsExpanded is false. Section-title rows are not
     * counted against either limit.
     */
    private static final int MAX_PREVIEW_ROWS = 3;
    private static final int MAX_PREVIEW_CATALOGS = 12;
    /**
     * This is the column count of the grid. It is used for the layout manager, the item width and
     * every column computation.
     */
    private static final int SPAN_COUNT = 4;

    private Subscribe subscribe;

    /**
     * 显示出来的目录
     */
    private List<ComicCatalog> displayCatalogs;
    /**
     * This is the full chapter list from the last CatalogListEvent, and it stays null until one
     * arrives. displayCatalogs holds the same ComicCatalog objects, so markCatalogRead changes
     * here show up in the shown rows.
     */
    private List<ComicCatalog> allCatalogs;
    /**
     * 是否逆序显示章节列表
     */
    private boolean isSortReversed = false;
    private ComicDetailFragment.DetailAdapter adapter;
    private CatalogItemDecoration catalogDecoration;
    /**
     * 是否展开全部目录
     */
    private boolean isAllCatalogsExpanded = false;
    /**
     * Holds the id that requestRelateInfos returned for the automatic request after catalogs load.
     * setRelateInfos resets it to -1, so later events carrying the old id no longer match.
     */
    private int requestedCatalogId;
    /**
     * This is the id of a "change books" request in flight, and -1 means none. onChangeBooks only
     * starts a new request while it is -1.
     */
    private int pendingCatalogId = -1;
    private List<RelateInfo> relateInfos;
    private boolean hasRelateInfos;
    /**
     * This flag is true when the first catalog has type 0, meaning the list starts with a section
     * title. It switches on the section-aware column math in computeColumnIndex and isRowEnd.
     */
    private boolean isDescendingOrder;
    /**
     * This is the id of the chapter being read, and the row with this id is drawn with the current
     * style. It is compared against ComicCatalog ids.
     */
    private String currentCatalogId = null;
    private RecyclerView catalogList;
    private View interactBar;

    /**
     * Builds the fragment with the Subscribe parcelled under ARG_SUBSCRIBE, in the bundle that is
     * passed to g.
     */
    public static ComicDetailFragment newInstance(Subscribe s) {
        ComicDetailFragment f = new ComicDetailFragment();
        Bundle b = new Bundle();
        b.putParcelable(ARG_SUBSCRIBE, s);
        f.g(b);
        return f;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Registration here is paired with the unregister call in onDestroy. Between the two
        // calls, the onEventMainThread overloads below receive events.
        super.onCreate(bundle);
        EventDispatcher.register(this);
        // The reading catalog is taken early so that the first bind can already highlight the
        // current chapter. A null Subscribe leaves currentCatalogId null.
        subscribe = o().getParcelable(ARG_SUBSCRIBE);
        currentCatalogId = subscribe != null ? subscribe.getReadingCatalogId() : null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(t());
        View view = layoutInflater.inflate(R.layout.comic_catalog_detail_layout, container, false);
        catalogList = (RecyclerView) view.findViewById(R.id.comic_catalog_list);
        // The item animator is removed, so range refreshes after sorting or expanding redraw in
        // place.
        catalogList.setHasFixedSize(true);
        catalogList.setItemAnimator(null);
        setScrollView(catalogList);
        // displayCatalogs must exist before rebuildCatalogList and before onViewCreated passes it
        // to the decoration. On a first creation allCatalogs is still null, so the rebuild returns
        // at its empty check.
        displayCatalogs = new ArrayList<>();
        rebuildCatalogList();
        // adapter is still null at this point, so applySubscribe only stores the Subscribe and
        // sort state without refreshing any row.
        if (((ComicDetailActivity) t()).isSubscribeReady()) {
            onSubscribeUpdated(subscribe);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Example of the item width: on a 1080 px wide screen with 20 px spacing and 30 px
        // margins, itemWidth is (1080 - 20*3 - 30*2) / 4 = 240 px. The adapter passes that width
        // to each chapter title.
        int catalogItemMargin = v().getDimensionPixelOffset(R.dimen.comic_detail_catalog_item_margin);
        final int catalogItemSpace = v().getDimensionPixelOffset(R.dimen.comic_detail_catalog_item_spacing);
        int width = v().getDisplayMetrics().widthPixels;
        int itemWidth = (width - catalogItemSpace * (SPAN_COUNT - 1) - catalogItemMargin * 2) / SPAN_COUNT;
        adapter = new DetailAdapter(itemWidth);
        final GridLayoutManager layoutManager = new GridLayoutManager(t(), SPAN_COUNT);
        catalogList.setLayoutManager(layoutManager);
        // The decoration gets the displayCatalogs list object itself. rebuildCatalogList clears
        // and refills that same object and never assigns a new list.
        catalogDecoration = new CatalogItemDecoration(catalogItemMargin, catalogItemSpace,
                width, v().getColor(R.color.bgcolor2),
                DetailAdapter.TYPE_ITEM, displayCatalogs);
        catalogList.a(catalogDecoration);
        catalogList.setAdapter(adapter);
        // Position 0, position 1, the tail and section titles return layoutManager.c(). A chapter
        // gets span 1, or all the remaining columns when it closes its row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.isFullSpan(position)) {
                    return layoutManager.c();
                }
                // Example: the last chapter of a section sits in column 1, and the next catalog is
                // a section title. isRowEnd is true, so the span is 4 - 1 = 3, and the title
                // starts on a fresh row.
                int position2 = toCatalogIndex(position);
                int columnIndex = computeColumnIndex(displayCatalogs, position2, SPAN_COUNT, isDescendingOrder);
                int spanCount = 1;
                if (isRowEnd(displayCatalogs, position2, columnIndex + 1 == SPAN_COUNT, isDescendingOrder)) {
                    spanCount = SPAN_COUNT - columnIndex % SPAN_COUNT;
                }
                return spanCount;
            }
        });
        interactBar = t().findViewById(R.id.interact_bar);
    }

    /**
     * Decides whether a chapter must stretch to the end of its row. The last catalog stretches
     * unless it already sits in the final column. In a sectioned list, a chapter also stretches
     * when the next catalog is a section title.
     */
    public static boolean isRowEnd(List<ComicCatalog> catalogs, int catalogIndex, boolean isViewRowEnd, boolean isDescendingOrder) {
        // catalogIndex must be a valid index. For any index except the last, the sectioned branch
        // reads the entry at catalogIndex + 1.
        if (catalogIndex == catalogs.size() - 1) {
            return !isViewRowEnd;
        } else if (isDescendingOrder) {
            ComicCatalog nextCatalog = catalogs.get(catalogIndex + 1);
            if (nextCatalog.getType() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Without sections, the column is simply index % spanCount. With sections, the column is
     * counted from the nearest preceding section title.
     */
    public static int computeColumnIndex(List<ComicCatalog> catalogs, int index, int spanCount, boolean isDescendingOrder) {
        int indexOffset = 0;
        if (isDescendingOrder) {
            int headerIndex = findHeaderIndex(catalogs, index);
            if (headerIndex > -1) {
                // Example with spanCount 4 and a title at index 6: indexOffset is 6 % 4 + 1 = 3.
                // The chapter at index 7 gets (7 - 3) % 4 = 0, the first column after the title.
                // The offset equals the title position plus one, taken modulo spanCount.
                indexOffset = headerIndex % spanCount + 1;
            }
        }
        return (index - indexOffset) % spanCount;
    }

    /**
     * 查找index之前的第一个Header
     */
    private static int findHeaderIndex(List<ComicCatalog> catalogs, int index) {
        // Returns -1 when the list is null, shorter than index, or has no type 0 entry before
        // index. The entry at index itself is never checked.
        int headerIndex = -1;
        if (catalogs == null || catalogs.size() < index) {
            return headerIndex;
        }
        for (int i = index - 1; i >= 0; i--) {
            ComicCatalog catalog = catalogs.get(i);
            if (catalog.getType() == 0) {
                headerIndex = i;
                break;
            }
        }
        return headerIndex;
    }

    /**
     * Refills displayCatalogs in place from allCatalogs. There are four cases, set by
     * isSortReversed and by whether the list starts with a section title. While collapsed, both
     * the forward case and the reversed sectioned case stop at MAX_PREVIEW_ROWS chapter rows or
     * MAX_PREVIEW_CATALOGS chapters.
     */
    private void rebuildCatalogList() {
        displayCatalogs.clear();
        if (allCatalogs == null || allCatalogs.isEmpty()) {
            return;
        }
        // The layout mode is decided only from the first entry. A list whose first entry is a
        // chapter uses the flat column math even if titles appear later.
        isDescendingOrder = allCatalogs.get(0).getType() == 0;
        catalogDecoration.setDescendingOrder(isDescendingOrder);
        if (isSortReversed) {
            if (isDescendingOrder) {
                // Chapters are grouped by the index of the title before them, counting from 0.
                // Chapters before the first title would go under key -1, which the reverse walk
                // never reads.
                ArrayList<ComicCatalog> sectionHeaders = new ArrayList<>();
                HashMap<Integer, ArrayList<ComicCatalog>> sectionChildren = new HashMap<>();
                ArrayList<ComicCatalog> children = null;

                int sectionIndex = -1;
                int totalCount = allCatalogs.size();

                for (int i = 0; i < totalCount; i++) {
                    ComicCatalog catalog = allCatalogs.get(i);
                    if (catalog.getType() == 0) {
                        // 收集目录，子目录
                        sectionHeaders.add(catalog);
                        sectionIndex++;
                    } else {
                        children = sectionChildren.get(sectionIndex);
                        if (children == null) {
                            children = new ArrayList<>();
                            sectionChildren.put(sectionIndex, children);
                        }
                        children.add(catalog);
                    }
                }

                // 倒序遍历每一季
                int index = sectionHeaders.size() - 1;
                int row = 0;
                int count = 0;
                int column = 0;
                while (index >= 0) {
                    // This adds the rows taken by the previous section's chapters, which is the
                    // ceiling of column / 4. The title row itself is not counted.
                    row += column / SPAN_COUNT + (column % SPAN_COUNT == 0 ? 0 : 1);
                    // Example: the last section has 5 chapters, and all are added because 4 / 4 +
                    // 0 < 3. The next section gives row = 1 + 1 = 2, so its title is added. Its
                    // chapters stop when column reaches 4, because 4 / 4 + 2 = 3. The result is 2
                    // titles and 9 chapters.
                    if (!isAllCatalogsExpanded && row == MAX_PREVIEW_ROWS) {
                        // 收集到指定行数
                        return;
                    }

                    // 收集目录
                    displayCatalogs.add(sectionHeaders.get(index));

                    // 倒序遍历其下所有的章节列表
                    children = sectionChildren.get(index);
                    // column restarts at 0 for each section, because every section's chapters
                    // begin on a new row after its title.
                    column = 0;
                    if (children != null) {
                        for (int k = children.size() - 1; k >= 0; k--) {
                            if (!isAllCatalogsExpanded && (count == MAX_PREVIEW_CATALOGS || column / SPAN_COUNT + row >= MAX_PREVIEW_ROWS)) {
                                return;
                            }
                            displayCatalogs.add(children.get(k));
                            count++;
                            column++;
                        }
                    }

                    index--;
                }
            } else {
                // Without sections, a reversed list is the whole list backwards, cut to its first
                // 12 entries when collapsed. The copy is taken before clear() because subList is a
                // view of displayCatalogs.
                displayCatalogs.addAll(allCatalogs);
                Collections.reverse(displayCatalogs);
                if (!isAllCatalogsExpanded && displayCatalogs.size() > MAX_PREVIEW_CATALOGS) {
                    List<ComicCatalog> data = new ArrayList<>(displayCatalogs.subList(0, MAX_PREVIEW_CATALOGS));
                    displayCatalogs.clear();
                    displayCatalogs.addAll(data);
                }
            }
        } else {
            // 在目录收起的情况下，只显示MAX_PREVIEW_ROWS行目录
            if (!isAllCatalogsExpanded) {
                int index = 0;
                int totalCount = allCatalogs.size();
                int row = 0;
                int col = 0;
                int count = 0;
                while (index < totalCount) {
                    ComicCatalog catalog = allCatalogs.get(index);
                    // A title closes the previous section's partial row, so row gains the ceiling
                    // of col / 4. col is then reset to 0.
                    if (catalog.getType() == 0) {
                        row += col / SPAN_COUNT + (col % SPAN_COUNT == 0 ? 0 : 1);
                        col = 0;
                    }

                    // Example: a title with 3 chapters, then a title with 10 chapters. The second
                    // title makes row 1. Its chapters at col 0 to 7 pass, since 7 / 4 + 1 = 2. At
                    // col 8, 2 + 1 = 3, so the walk stops after 11 chapters.
                    if (count == MAX_PREVIEW_CATALOGS || col / SPAN_COUNT + row >= MAX_PREVIEW_ROWS) {
                        break;
                    }
                    displayCatalogs.add(catalog);
                    // Only type 1 entries count toward the chapter cap and the column position.
                    if (catalog.getType() == 1) {
                        count++;
                        col++;
                    }
                    index++;
                }
            } else {
                displayCatalogs.addAll(allCatalogs);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Balances the register call in onCreate, so events stop reaching the fragment once it is
        // destroyed.
        EventDispatcher.unregister(this);
        super.onDestroy();
    }

    @Override
    protected boolean handleMessage(Message msg) {
        // MSG_RESET_SCROLL comes from scheduleClearFlag. MSG_UPDATE_HEIGHT comes from
        // setRelateInfos, and MSG_UPDATE_FOOTER from the expand switch. The two size updates run
        // through the handler rather than inline, so the child bottoms they read are taken later.
        switch (msg.what) {
            case MSG_RESET_SCROLL:
                // 滚动完后，恢复用户操作
                isScrollLocked = false;
                return true;
            case MSG_UPDATE_HEIGHT:
                adjustHeaderHeight();
                return true;
            case MSG_UPDATE_FOOTER:
                adjustFooterPadding();
                return true;
        }
        return false;
    }

    /**
     * TYPE_ITEM is 2, the position of the first chapter row, and getItemCount() - 3 equals
     * displayCatalogs.size(). The two arguments therefore cover exactly the catalog rows.
     */
    public void resetTailOffset() {
        adapter.a(DetailAdapter.TYPE_ITEM, adapter.getItemCount() - 3);
    }

    /**
     * A null catalog list is ignored and keeps the previous state. Otherwise the rows are rebuilt,
     * and a new related-comics request is started, with its id kept in requestedCatalogId.
     */
    public void onCatalogsLoaded(CatalogListEvent event) {
        if (event.getCatalogs() != null) {
            allCatalogs = event.getCatalogs();
            rebuildCatalogList();
            adapter.a(DetailAdapter.TYPE_ITEM, adapter.getItemCount() - 3);
            // hasRelateInfos is cleared, so bindTail leaves the guess section alone until this
            // request answers.
            requestedCatalogId = AccountManager.getInstance().requestRelateInfos(subscribe.getId());
            hasRelateInfos = false;
        }
    }

    /**
     * Accepts null or an empty list. With hasRelateInfos true, bindTail then hides the guess
     * section.
     */
    private void setRelateInfos(List<RelateInfo> relateInfos) {
        hasRelateInfos = true;
        this.relateInfos = relateInfos;
        // getItemCount() - 1 is the tail row, which shows the related comics.
        adapter.c(adapter.getItemCount() - 1);
        requestedCatalogId = -1;
        // Posting the message lets adjustHeaderHeight measure after the tail has been rebound with
        // its new content.
        handler.sendEmptyMessage(MSG_UPDATE_HEIGHT);
    }

    /**
     * Measures the gap between the bottom of the chosen child and the screen height, and hands it
     * to the tail as fill height. Example: 1920 px screen and bottom at 1500 gives 420 px. A child
     * already past the screen leaves the offset unchanged.
     */
    private void adjustHeaderHeight() {
        GridLayoutManager layoutManager = (GridLayoutManager) catalogList.getLayoutManager();
        View childAt = scrollView.getChildAt(layoutManager.u());
        if (childAt != null) {
            int bottom = childAt.getBottom();
            int height = v().getDisplayMetrics().heightPixels;
            int offset = height - bottom;
            if (offset < 0) {
                return;
            }
            adapter.setHeaderOffset(offset);
        }
    }

    /**
     * Unlike adjustHeaderHeight, this adds the gap even when it is negative. Example: an offset of
     * 420 and a bottom at 2300 on a 1920 px screen gives 420 - 380 = 40.
     */
    private void adjustFooterPadding() {
        GridLayoutManager layoutManager = (GridLayoutManager) catalogList.getLayoutManager();
        View childAt = scrollView.getChildAt(layoutManager.u());
        if (childAt != null) {
            int bottom = childAt.getBottom();
            int height = v().getDisplayMetrics().heightPixels;
            int offset = height - bottom;
            adapter.addHeaderOffset(offset);
        }
    }

    /**
     * 只刷新之前阅读的章节和当前阅读的章节，不刷新整个列表
     */
    public void updateCurrentCatalog(Subscribe subscribe) {
        // The previous index must be looked up before currentCatalogId is overwritten. Otherwise
        // both lookups would find the new chapter, and the old highlight would stay. The + 2 turns
        // a catalog index into a list position.
        if (subscribe != null) {
            int preIndex = indexOfCatalog(currentCatalogId);
            currentCatalogId = subscribe.getReadingCatalogId();
            if (preIndex > -1) {
                adapter.c(preIndex + 2);
            }
            int currentIndex = indexOfCatalog(currentCatalogId);
            if (currentIndex > -1) {
                adapter.c(currentIndex + 2);
            }
        }
    }

    @Override
    public void setInteractVisible(final boolean visible) {
        if (visible) {
            interactBar.setVisibility(View.VISIBLE);
        } else {
            hideInteractBar((BaseDetailFragment.HideListener) null);
        }
    }

    private void scrollToCatalogs(ArrayList<String> catalogIds) {
        if (catalogIds != null && !catalogIds.isEmpty()) {
            int index = 0;
            int totalCount = displayCatalogs.size();
            while (index < totalCount) {
                ComicCatalog catalog = displayCatalogs.get(index);
                String id = catalog.getId();
                if (catalogIds.contains(id)) {
                    int childIndex = index + 2;
                    if (childIndex < totalCount) {
                        adapter.c(childIndex);
                    }
                }
                index++;
            }
        }
    }

    private void scrollToCatalogPair(String preCatalogId, String currentCatalogId) {
        int preIndex = preCatalogId == null ? -2 : -1;
        int currentIndex = currentCatalogId == null ? -2 : -1;
        int index = 0;
        int totalCount = 0;
        if (displayCatalogs != null) {
            totalCount = displayCatalogs.size();
            while (index < totalCount) {
                ComicCatalog catalog = displayCatalogs.get(index);
                if (preIndex == -1 && catalog.getId().equals(preCatalogId)) {
                    preIndex = index;
                } else if (currentIndex == -1 && catalog.getId().equals(currentCatalogId)) {
                    currentIndex = index;
                }
                if (currentIndex != -2 && currentIndex <= -1) {
                    index++;
                } else if (preIndex > -1) {
                    break;
                } else if (preIndex == -2) {
                    break;
                } else {
                    index++;
                }
            }
        }

        index = preIndex + 2;
        if (preIndex > -1 && index < totalCount) {
            adapter.c(index);
        }

        index = currentIndex + 2;
        if (currentIndex > -1 && index < totalCount) {
            adapter.c(index);
        }
    }

    @Override
    public void onSubscribeUpdated(Subscribe s) {
        applySubscribe(s);
    }

    /**
     * The default sort is reversed only when there is reading progress. For a subscribed comic
     * that means a non-empty reading catalog id. Otherwise it means a locally stored Subscribe
     * whose reading id is not null. The new sort takes effect at the next rebuildCatalogList call.
     */
    public void applySubscribe(Subscribe s) {
        if (s != null) {
            subscribe = s;
            isSortReversed = false;
            currentCatalogId = s.getReadingCatalogId();
            if (s.isSubscribed()) {
                if (!TextUtils.isEmpty(s.getReadingCatalogId())) {
                    isSortReversed = true;
                }
            } else {
                Subscribe localSubscribe = SubscribeStore.query(t(), subscribe.getId());
                if (localSubscribe != null) {
                   if (localSubscribe.getReadingCatalogId() != null) {
                       isSortReversed = true;
                   }
                }
            }
            // Only position 1, the description block, is refreshed here, so the sort button text
            // follows isSortReversed. The catalog rows are not rebuilt. TYPE_SUBSCRIBE is used as
            // a position, which works only while it equals 1.
            if (adapter != null) {
                adapter.c(DetailAdapter.TYPE_SUBSCRIBE);
            }
        }
    }

    /**
     * 转换为章节列表的索引
     */
    private int toCatalogIndex(int position) {
        // Positions 0 and 1 are the header and description rows, so the catalog at index i sits at
        // position i + 2.
        return position - 2;
    }

    /**
     * 查找章节在显示列表中的索引
     */
    private int indexOfCatalog(String catalogId) {
        // Returns the first match by id, or -1 for a null id, an empty list, or an id that is not
        // shown.
        if (catalogId == null || displayCatalogs.isEmpty()) {
            return -1;
        }
        int index = 0;
        for (ComicCatalog catalog : displayCatalogs) {
            if (catalog.getId().equals(catalogId)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Changes allCatalogs, not displayCatalogs. The return value tells the caller whether the id
     * exists at all, before it looks for a row to refresh.
     */
    private boolean markCatalogRead(String catalogId) {
        int index = -1;
        if (catalogId != null && AppUtils.isNotEmpty(allCatalogs)) {
            int i = 0;
            for (ComicCatalog catalog : allCatalogs) {
                if (catalog.getId().equals(catalogId)) {
                    index = i;
                    break;
                }
                i++;
            }
            if (index != -1) {
                allCatalogs.get(index).setRead(true);
            }
        }
        return index != -1;
    }

    /**
     * In case 258, the range starts at position 1 and has getItemCount() - 2 entries, which covers
     * the description block and every chapter row. In case 296, the result is accepted for either
     * the automatic or the "change books" request id.
     */
    public void onEventMainThread(ComicEvent event) {
        switch (event.type) {
            case 258:
                adapter.a(1, adapter.getItemCount() - 2);
                break;
            case 296:
                if (requestedCatalogId == event.id || pendingCatalogId == event.id) {
                    setRelateInfos((List<RelateInfo>)(event.data));
                    pendingCatalogId = -1;
                }
                break;
        }
    }

    /**
     * A failure for the automatic request still calls setRelateInfos(null), which hides the guess
     * section. A failure for "change books" only clears the pending id and shows a toast for the
     * three listed error codes. If both ids match, the automatic branch wins.
     */
    public void onEventMainThread(ResponseEvent event) {
        switch (event.type) {
            case 296:
                if (requestedCatalogId == event.id) {
                    setRelateInfos(null);
                } else if (pendingCatalogId == event.id) {
                    pendingCatalogId = -1;
                    if (-61408 == event.errorCode) {
                        ToastUtils.show(t(), R.string.common_error_no_network);
                    } else if (-61409 == event.errorCode || -61410 == event.errorCode) {
                        ToastUtils.show(t(), R.string.common_error_network);
                    }
                }
                break;
        }
    }

    /**
     * Refreshes the same range as ComicEvent 258: the description block and all chapter rows.
     */
    public void onEventMainThread(RefreshEvent event) {
        adapter.a(1, adapter.getItemCount() - 2);
    }

    /**
     * This only acts for the comic shown here and for a catalog id found in allCatalogs. The row
     * is then redrawn only if that chapter is currently in displayCatalogs.
     */
    public void onEventMainThread(ChangeEvent event) {
        if (event.comicId != null && event.comicId instanceof String) {
            String subscribeId = (String) event.comicId;
            String catalogId = (String) event.catalogId;
            if (subscribe != null && subscribeId.equals(subscribe.getId()) && markCatalogRead(catalogId)) {
                int index = indexOfCatalog(catalogId);
                if (index > -1) {
                    adapter.c(index + 2);
                }
            }
        }
    }

    @Override
    public boolean shouldInterceptTouch(MotionEvent ev) {
        return isInteractionLocked();
    }

    @Override
    public boolean canScrollForward() {
        return !isInteractionLocked() && super.canScrollForward();
    }

    @Override
    public boolean canScrollBackward() {
        return !isInteractionLocked() && super.canScrollBackward();
    }

    /**
     * 当前是否禁用滚动和响应触屏操作
     */
    public boolean isInteractionLocked() {
        return isScrollLocked;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return !isInteractionLocked();
    }

    @Override
    protected void scheduleSaveScroll() {
        scheduleClearFlag();
    }

    /**
     * This listener is shared by every SubscribeHolder. Animation start locks interaction and
     * removes any pending unlock, so an earlier delayed reset cannot unlock mid-animation.
     * Animation end reports the height change. Example: growing from 120 to 360 px reports 240.
     */
    private ExpandableTextView.AnimationListener expandListener = new ExpandableTextView.AnimationListener() {
        @Override
        public void onAnimationStart(int start, int end) {
            handler.removeMessages(MSG_RESET_SCROLL);
            isScrollLocked = true;
            onExpandAnimationStart();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

        }

        @Override
        public void onAnimationEnd(int start, int end) {
            int offset = end - start;
            onExpandHeightChanged(offset);
        }
    };
    /**
     * This lock is set true only in onAnimationStart and set false only by MSG_RESET_SCROLL.
     */
    private boolean isScrollLocked = false;

    /**
     * Uses sendEmptyMessageDelayed with RESET_DELAY_MS, so the unlock arrives 10 ms later.
     */
    private void scheduleClearFlag() {
        handler.sendEmptyMessageDelayed(MSG_RESET_SCROLL, RESET_DELAY_MS);
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds the description block and handles clicks on the description text and the sort switch.
     * Each click is ignored while the fragment has no Subscribe.
     */
    private class SubscribeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        // 测量完成后补齐简介文字的底部间距
        private ExpandableTextView.MeasureListener measureListener = new ExpandableTextView.MeasureListener() {
            @Override
            public void onMeasured(final TextView textView, boolean measured) {
                // The padding is set only after a completed measure and only when it differs,
                // which stops repeated posts. The post keeps setPadding out of the measure
                // callback itself.
                if (measured && textView.getPaddingBottom() != SubscribeHolder.this.expandPadding) {
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(),
                                    textView.getPaddingRight(), SubscribeHolder.this.expandPadding);
                        }
                    });
                }
            }
        };
        private ExpandableTextView expandTextView;
        private TextView stateView;
        private TextView totalView;
        private TextView lastUpdateView;
        private TextView sortTextView;
        private ImageView sortImageView;
        /**
         * This is 10 dp converted to pixels, for example 30 px at density 3. It is the bottom
         * padding that the measure listener enforces.
         */
        private final int expandPadding;

        public SubscribeHolder(View itemView) {
            super(itemView);
            expandTextView = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
            expandTextView.setNeedEllips(false);
            expandTextView.setOnAnimationLinstener(expandListener);
            expandTextView.setOnMeasureListener(measureListener);
            stateView = (TextView) itemView.findViewById(R.id.state);
            totalView = (TextView) itemView.findViewById(R.id.total);
            lastUpdateView = (TextView) itemView.findViewById(R.id.last_publish_time);
            sortTextView = (TextView) itemView.findViewById(R.id.sort_text);
            sortImageView = (ImageView) itemView.findViewById(R.id.sort_image);
            expandTextView.setTextClickListener(this);
            sortImageView.setOnClickListener(this);
            sortTextView.setOnClickListener(this);

            expandPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    10, itemView.getResources().getDisplayMetrics());
        }

        /**
         * Each escaped character below is replaced with the ASCII mark next to it. replaceAll
         * treats each pattern as a regex, but every pattern here is a single literal character.
         * The two characters in the final class are removed, and surrounding whitespace is
         * trimmed.
         */
        private String normalizePunctuation(String src) throws PatternSyntaxException {
            String patternStr = "\u3010";
            String replaceStr = "[";
            src = src.replaceAll(patternStr, replaceStr);
            patternStr = "\u3011";
            replaceStr = "]";
            src = src.replaceAll(patternStr, replaceStr);

            patternStr = "\uff01";
            replaceStr = "!";
            src = src.replaceAll(patternStr, replaceStr);

            patternStr = "\uff0c";
            replaceStr = ",";
            src = src.replaceAll(patternStr, replaceStr);

            patternStr = "\uff1f";
            replaceStr = "?";
            src = src.replaceAll(patternStr, replaceStr);

            patternStr = "\uff1a";
            replaceStr = ":";
            src = src.replaceAll(patternStr, replaceStr);

            patternStr = "\uff1b";
            replaceStr = ";";
            src = src.replaceAll(patternStr, replaceStr);

            patternStr = "\uff08";
            replaceStr = "(";
            src = src.replaceAll(patternStr, replaceStr);

            patternStr = "\uff09";
            replaceStr = ")";
            src = src.replaceAll(patternStr, replaceStr);

            Pattern pattern = Pattern.compile("[\u300e\u300f]");
            Matcher matcher = pattern.matcher(src);
            replaceStr = "";
            src = matcher.replaceAll(replaceStr);
            return src.trim();
        }

        private String toHalfWidth(String input) {
            char[] c = input.toCharArray();
            for (int i = 0; i < c.length; i++) {
                if (c[i] == 12288) {
                    //全角空格为12288 ，半角 空格为32
                    c[i] = (char) 32;
                    continue;
                }
                if (c[i] > 65280 && c[i] < 65375) {
                    //其他字符半角（33-126）与全角（65281-65374）的关系是：相差65248
                    c[i] = (char) (c[i] - 65248);
                }
            }
            return new String(c);
        }

        /**
         * The description is set only while the text view is empty, so rebinding does not reset an
         * expanded or already set description. An empty description hides the view.
         */
        public void bindSubscribe(Subscribe subscribe) {
            if (subscribe != null) {
                if (TextUtils.isEmpty(expandTextView.getText())) {
                    if (!TextUtils.isEmpty(subscribe.getDescription())) {
                        String description = subscribe.getDescription().trim();
                        // If normalisation throws, the stack trace is printed and the trimmed
                        // original is shown instead.
                        try {
                            description = normalizePunctuation(description);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        expandTextView.setText(description);
                    } else {
                        expandTextView.setVisibility(View.GONE);
                    }
                }

                String lastUpdateTime = TimeUtils.formatTime(subscribe.getUpdateTime());
                // A finished comic shows the complete-state text with the state view disabled. An
                // ongoing comic uses the serial text with it enabled. Both cases hide totalView
                // and format the update time into a different string.
                if (subscribe.isFinished()) {
                    stateView.setText(ComicDetailFragment.this.t().getString(R.string.detail_comic_state_intergrity));
                    stateView.setEnabled(false);
                    lastUpdateView.setText(String.format(ComicDetailFragment.this.t().getString(R.string.detail_last_update), lastUpdateTime));
                    totalView.setVisibility(View.GONE);
                } else {
                    stateView.setText(ComicDetailFragment.this.t().getString(R.string.detail_comic_state_serial));
                    totalView.setVisibility(View.GONE);
                    stateView.setEnabled(true);
                    lastUpdateView.setText(String.format(ComicDetailFragment.this.t().getString(R.string.detail_lately_update), lastUpdateTime));
                }
                updateSortButton(isSortReversed);
            }
        }

        /**
         * Sets both the label and the icon from one flag, so they always agree.
         */
        private void updateSortButton(boolean isSortReserved) {
            // isSortReserved 为true时，代表目录为从大到小排列
            sortTextView.setText(isSortReserved ? R.string.detail_sort : R.string.detail_sort_reverse);
            sortImageView.setImageResource(isSortReserved ? R.drawable.detail_ic24_order : R.drawable.detail_ic24_flashback);
        }

        /**
         * Sorting is toggled only when at least one catalog is shown. The rows added or removed by
         * the rebuild are then reported, the remaining catalog range is refreshed, and the new
         * order is logged.
         */
        @Override
        public void onClick(View view) {
            if (subscribe == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.state:
                    if (!subscribe.isFinished()) {
                        ((ComicDetailActivity) ComicDetailFragment.this.t()).onSerialStateClicked();
                    }
                    break;
                case R.id.expand_text_view:
                case R.id.expandable_text:
                case R.id.expand_collapse:
                    StatisticsUtils.onEvent("d1-6", subscribe.getId());
                    break;
                case R.id.sort_text:
                case R.id.sort_image:
                    if(displayCatalogs != null && displayCatalogs.size() >0) {
                        isSortReversed = !isSortReversed;
                        updateSortButton(isSortReversed);
                        // catalogCount is read before rebuildCatalogList, which clears and refills
                        // the same list. Going from 12 to 8 entries gives offset -4, a range of 4
                        // starting at position 10. Going from 12 to 20 gives a range of 8 starting
                        // at position 14.
                        int catalogCount = displayCatalogs.size();
                        rebuildCatalogList();
                        int offset = displayCatalogs.size() - catalogCount;
                        if (offset < 0) {
                            adapter.d(catalogCount + offset + 2, -offset);
                        } else {
                            adapter.c(catalogCount + 2, offset);
                        }
                        // After the size change is reported, every catalog row that remains is
                        // refreshed, because sorting changes the content at each position.
                        adapter.a(DetailAdapter.TYPE_ITEM, adapter.getItemCount() - 3);
                        StatisticsUtils.onEvent("d1-10", subscribe.getId(), isSortReversed ? "desc" : "asc");
                    }
                    break;
            }
        }
    }

    /**
     * Holds a section-title row. The first title in the list, at catalog index 0, gets extra top
     * padding from a dimension resource.
     */
    private class RollItemHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public RollItemHolder(View itemView, boolean hasMargin) {
            super(itemView);
            if (hasMargin) {
                int marginTop = itemView.getResources().getDimensionPixelSize(R.dimen.comic_detail_catalog_roll_top_margin);
                itemView.setPadding(itemView.getPaddingLeft(), marginTop, itemView.getPaddingRight(), itemView.getPaddingBottom());
            }
            titleView = (TextView) itemView.findViewById(R.id.text);
        }

        /**
         * Reads the title via the same position - 2 mapping as the chapter rows, and tags a with
         * this holder.
         */
        public void bindRollItem(int position) {
            if (displayCatalogs == null) {
                return;
            }
            int index = toCatalogIndex(position);
            ComicCatalog comicCatalog = displayCatalogs.get(index);
            titleView.setText(comicCatalog.getSectionTitle());
            a.setTag(this);
        }
    }

    /**
     * Holds one chapter cell. The title width is fixed to the column width computed in
     * onViewCreated, and the cast requires the title's parent to be a FrameLayout.
     */
    private class CatalogItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View itemContainer;
        TextView titleView;
        ImageView vipIcon;

        public CatalogItemHolder(View itemView, int textWidth) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.comic_detail_catalog_item);
            titleView = (TextView) itemView.findViewById(R.id.text);
            vipIcon = (ImageView) itemView.findViewById(R.id.vip);
            itemContainer.setOnClickListener(this);
            ((FrameLayout.LayoutParams) titleView.getLayoutParams()).width = textWidth;
        }

        /**
         * Styles the cell by priority: the current chapter first, then read chapters, then the
         * rest.
         */
        public void bindCatalog(int position) {
            if (displayCatalogs == null) {
                return;
            }
            int index = toCatalogIndex(position);
            ComicCatalog catalog = displayCatalogs.get(index);
            boolean isCurrent = isCurrentCatalog(catalog, position);
            boolean isRead = isCatalogRead(catalog);

            // title
            if (isCurrent) {
                itemContainer.setBackgroundResource(R.drawable.detail_btn3);
                titleView.setTextColor(ComicDetailFragment.this.t().getResources().getColor(R.color.detailbtntxtcolor2));
            } else if (isRead) {
                itemContainer.setBackgroundResource(R.drawable.detail_btn2);
                titleView.setTextColor(ComicDetailFragment.this.t().getResources().getColor(R.color.detailbtntxtcolor2));
            } else {
                itemContainer.setBackgroundResource(R.drawable.detail_btn1);
                titleView.setTextColor(ComicDetailFragment.this.t().getResources().getColor(R.color.detailbtntxtcolor1));
            }
            titleView.setText(catalog.getTitle());

            // show vip icon
            if (!isRead && AppUtils.isVipCatalog(subscribe, catalog)) {
                // The VIP badge shows only for unread VIP chapters. Its image depends on whether
                // the chapter is current and whether the comic has a gift. INVISIBLE is used
                // rather than GONE, so the badge keeps its space in the cell.
                vipIcon.setVisibility(View.VISIBLE);
                if (isCurrent) {
                    if (subscribe.hasGift()) {
                        vipIcon.setImageResource(R.drawable.text_ic20_gift_reading);
                    } else {
                        vipIcon.setImageResource(R.drawable.text_ic20_lock_reading);
                    }
                } else {
                    if (subscribe.hasGift()) {
                        vipIcon.setImageResource(R.drawable.text_ic20_gift_n);
                    } else {
                        vipIcon.setImageResource(R.drawable.text_ic20_lock_white);
                    }
                }
            } else {
                vipIcon.setVisibility(View.INVISIBLE);
            }

            // The tag on itemContainer is what onClick reads back to find the clicked position.
            a.setTag(this);
            itemContainer.setTag(this);
        }

        private boolean isCurrentCatalog(ComicCatalog catalog, int index) {
            return catalog != null && catalog.getId() != null && catalog.getId().equals(currentCatalogId);
        }

        private boolean isCatalogRead(ComicCatalog comicCatalog) {
            return comicCatalog.isRead();
        }

        /**
         * The index comes from an Integer tag, or from e() of a holder tag minus 2, which is the
         * same offset as toCatalogIndex. With no usable tag, the index stays -1 and nothing
         * happens.
         */
        @Override
        public void onClick(View view) {
            if (displayCatalogs == null || subscribe == null) {
                return;
            }
            int index = -1;
            if (view.getTag() instanceof Integer) {
                index = (Integer) view.getTag();
            } else if (view.getTag() instanceof RecyclerView.ViewHolder) {
                index = ((RecyclerView.ViewHolder)view.getTag()).e() - 2;
            }
            if (index > -1) {
                ComicCatalog comicCatalog = displayCatalogs.get(index);
                String catalogId = comicCatalog.getId();
                ((ComicDetailActivity) ComicDetailFragment.this.t()).readCatalog(catalogId);
            }
        }
    }

    /**
     * Holds the tail row: the expand-all switch, the related-comics grid with its "change books"
     * button, and a filler view sized from the adapter's headerOffset.
     */
    private class TailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * This matches the four item views looked up in the constructor. bindTail fills at most
         * this many.
         */
        private static final int GUESS_COUNT = 4;
        private View allCatalogLayout;
        private ImageView guessCoverImage;
        private View[] guessItems;
        private View guessTitle;
        private TextView changeBooksText;
        private View guessLayout;
        private View tailFillView;
        private View tailDivider;

        public TailHolder(Context context, View itemView) {
            super(itemView);
            allCatalogLayout = itemView.findViewById(R.id.comic_detail_all_catalog_layout);
            guessCoverImage = (ImageView) itemView.findViewById(R.id.comic_detail_guess_img);
            guessItems = new View[GUESS_COUNT];
            guessItems[0] = itemView.findViewById(R.id.item1);
            guessItems[1] = itemView.findViewById(R.id.item2);
            guessItems[2] = itemView.findViewById(R.id.item3);
            guessItems[3] = itemView.findViewById(R.id.item4);
            guessTitle = itemView.findViewById(R.id.guess_you_like_title);
            changeBooksText = (TextView) itemView.findViewById(R.id.change_books);
            guessLayout = itemView.findViewById(R.id.guess_you_like_img_layout);
            tailFillView = itemView.findViewById(R.id.detail_tail_fill_view);
            tailDivider = itemView.findViewById(R.id.tail_divider);

            allCatalogLayout.setOnClickListener(this);
            changeBooksText.setOnClickListener(this);
            // With no connection when the holder is created, the guess section starts hidden.
            if (!NetworkUtils.isConnected(context)) {
                hideGuessSection();
            }
            for (View v : guessItems) {
                v.setOnClickListener(this);
            }
        }

        /**
         * The visibility check means repeated calls skip the three setVisibility calls.
         */
        private void hideGuessSection() {
            if (guessTitle.getVisibility() != View.GONE) {
                guessTitle.setVisibility(View.GONE);
                guessLayout.setVisibility(View.GONE);
                tailDivider.setVisibility(View.GONE);
            }
        }

        public void bindTail(int fillHeight) {
            // show catalog expand view
            if (allCatalogs != null && displayCatalogs.size() == allCatalogs.size()) {
                // The expand switch shows only while some catalogs are still hidden and the list
                // is collapsed. It also shows when allCatalogs is null and the list is not
                // expanded.
                allCatalogLayout.setVisibility(View.GONE);
            } else if (isAllCatalogsExpanded) {
                allCatalogLayout.setVisibility(View.GONE);
            } else {
                allCatalogLayout.setVisibility(View.VISIBLE);
            }

            // show guess view
            if (hasRelateInfos) {
                // The guess section changes only after a related-comics result has arrived. Before
                // that, it keeps whatever state it had.
                if (relateInfos != null && !relateInfos.isEmpty()) {
                    if (tailDivider.getVisibility() != View.VISIBLE) {
                        guessTitle.setVisibility(View.VISIBLE);
                        guessLayout.setVisibility(View.VISIBLE);
                        tailDivider.setVisibility(View.VISIBLE);
                    }
                    int totalCount = relateInfos.size();
                    // Fills the first up to four item views. If fewer results arrive, the
                    // remaining views keep their earlier content.
                    if (totalCount > GUESS_COUNT) {
                        totalCount = GUESS_COUNT;
                    }
                    for (int i = 0; i < totalCount; i++) {
                        RelateInfo relateInfo = relateInfos.get(i);
                        View item = guessItems[i];
                        ImageView cover = (ImageView) item.findViewById(R.id.cover);
                        TextView title = (TextView) item.findViewById(R.id.title);
                        title.setText(relateInfo.title);
                        String coverUrl = relateInfo.cover;
                        if (TextUtils.isEmpty(coverUrl)) {
                            cover.setImageResource(R.drawable.pub_img_bookempty_186);
                        } else {
                            ImageLoader2.loadImage(cover, coverUrl, R.drawable.pub_img_bookempty_186);
                            // The RelateInfo tag is set only when there is a cover URL. onClick
                            // opens a comic only for a view carrying such a tag.
                            item.setTag(relateInfo);
                        }
                    }
                } else {
                    hideGuessSection();
                }
            }
            setFillHeight(fillHeight);
        }

        private void setFillHeight(int fillHeight) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tailFillView.getLayoutParams();
            // Negative heights and unchanged heights are skipped, so a negative running total from
            // addHeaderOffset never reaches the layout params.
            if (fillHeight < 0 || layoutParams.height == fillHeight) {
                return;
            }
            layoutParams.height = fillHeight;
            tailFillView.setLayoutParams(layoutParams);
        }

        /**
         * start loading guess update
         */
        private void onChangeBooks() {
            // 统计：推荐列表换一批
            StatisticsUtils.onEvent("d1-32");
            // Only one request is allowed in flight. Further taps are ignored until a ComicEvent
            // or ResponseEvent with the pending id clears it.
            if (pendingCatalogId == -1 && subscribe != null) {
                pendingCatalogId = AccountManager.getInstance().requestRelateInfos(subscribe.getId());
            }
        }

        @Override
        public void onClick(View view) {
            if (subscribe == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.change_books:
                    onChangeBooks();
                    break;
                case R.id.comic_detail_all_catalog_layout:
                    // The shown count is taken before the rebuild, so the difference gives the
                    // rows to add or remove. Example: 12 to 40 catalogs reports 28 rows from
                    // position 14. Collapsing 40 back to 12 reports the same range in reverse.
                    isAllCatalogsExpanded = !isAllCatalogsExpanded;
                    int count = displayCatalogs.size();
                    rebuildCatalogList();
                    int newCount = displayCatalogs.size();
                    if (isAllCatalogsExpanded) {
                        StatisticsUtils.onEvent("d1-19", subscribe.getId());
                        allCatalogLayout.setVisibility(View.GONE);
                        guessCoverImage.setImageResource(R.drawable.detail_catalog_up);
                        adapter.c(count + 2, newCount - count);
                    } else {
                        guessCoverImage.setImageResource(R.drawable.detail_catalog_more);
                        // Collapsing does not set the switch visible here. bindTail shows it again
                        // when the tail is rebound.
                        adapter.d(newCount + 2, count - newCount);
                    }
                    adapter.a(DetailAdapter.TYPE_ITEM, adapter.getItemCount() - 3);
                    // The fill height is corrected after the list has laid out its new rows.
                    handler.sendEmptyMessage(MSG_UPDATE_FOOTER);
                    break;
                // recommended catalogs
                case R.id.item1:
                case R.id.item2:
                case R.id.item3:
                case R.id.item4:
                    // item1 keeps the default index 0. The index is only used in the statistics
                    // event.
                    int index = 0;
                    switch (view.getId()) {
                        case R.id.item2:
                            index = 1;
                            break;
                        case R.id.item3:
                            index = 2;
                            break;
                        case R.id.item4:
                            index = 3;
                            break;
                    }
                    Object data = view.getTag();
                    if (data != null && data instanceof RelateInfo) {
                        RelateInfo relateInfo = (RelateInfo) data;
                        String id = relateInfo.id;
                        ComicDetailActivity.start(ComicDetailFragment.this.t(), id, "detail", view.findViewById(R.id.cover), relateInfo.cover);
                        StatisticsUtils.onEvent("d1-20", subscribe.getId(), Integer.toString(index), id);
                    }
                    break;
            }
        }
    }

    /**
     * Builds the whole list: position 0 is the header, position 1 is the description block,
     * positions 2 to size + 1 are catalogs, and the last position is the tail. TYPE_SUBSCRIBE and
     * TYPE_ITEM double as positions 1 and 2 elsewhere in the fragment, so their values must not
     * change.
     */
    private class DetailAdapter extends RecyclerView.Adapter {

        private static final int TYPE_HEADER = 0;
        private static final int TYPE_SUBSCRIBE = 1;
        public static final int TYPE_ITEM = 2;
        private static final int TYPE_ROLL_WITH_MARGIN = 3;
        private static final int TYPE_ROLL = 4;
        private static final int TYPE_TAIL = 5;

        /**
         * This is the filler height handed to the tail in onBindViewHolder. setHeaderOffset and
         * addHeaderOffset change it, and each change refreshes the last position.
         */
        private int headerOffset = 0;
        private int columnWidth;

        public DetailAdapter(int columnWidth) {
            this.columnWidth = columnWidth;
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            super.setHasStableIds(hasStableIds);
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            if (viewType == TYPE_HEADER) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comic_detail_list_header, parent, false);
                viewHolder = new HeaderHolder(view);
            } else if (viewType == TYPE_SUBSCRIBE) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comic_detail_subscribe_layout, parent, false);
                viewHolder = new SubscribeHolder(itemView);
            } else if (viewType == TYPE_TAIL) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comic_detail_catalog_tail_layout, parent, false);
                viewHolder = new TailHolder(parent.getContext(), itemView);
            } else if (viewType == TYPE_ROLL_WITH_MARGIN || viewType == TYPE_ROLL) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comic_detail_catalog_roll_layout, parent, false);
                viewHolder = new RollItemHolder(view, viewType == TYPE_ROLL_WITH_MARGIN);
            } else {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comic_detail_catalog_item_layout, parent, false);
                viewHolder = new CatalogItemHolder(itemView, columnWidth);
            }
            return viewHolder;
        }

        /**
         * The short-circuit order matters. isHeaderPosition indexes displayCatalogs at position -
         * 2, which is only valid for catalog positions, so positions 0, 1 and the tail are ruled
         * out first.
         */
        public boolean isFullSpan(int position) {
            return position == 0 || TYPE_SUBSCRIBE == position || getItemCount() - 1 == position || isHeaderPosition(position);
        }

        public boolean isHeaderPosition(int position) {
            if (displayCatalogs != null) {
                int index = toCatalogIndex(position);
                ComicCatalog catalog = displayCatalogs.get(index);
                if (catalog.getType() == 0) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Rejects negative and unchanged values, so no refresh happens when the gap is already
         * correct.
         */
        public void setHeaderOffset(int offset) {
            if (offset >= 0 && offset != headerOffset) {
                headerOffset = offset;
                c(getItemCount() - 1);
            }
        }

        /**
         * Accepts negative values, so the stored total can shrink or drop below zero.
         */
        public void addHeaderOffset(int offset) {
            headerOffset += offset;
            c(getItemCount() - 1);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == TYPE_HEADER) {// Header
                return;
            }
            if (viewType == TYPE_ITEM) {// 章节目录选项
                ((CatalogItemHolder) holder).bindCatalog(position);
            } else if (viewType == TYPE_SUBSCRIBE) {// 简介、连载、最近更新等信息
                ((SubscribeHolder) holder).bindSubscribe(subscribe);
            } else if (viewType == TYPE_ROLL || TYPE_ROLL_WITH_MARGIN == viewType) {// 分卷标题
                ((RollItemHolder) holder).bindRollItem(position);
            } else if (viewType == TYPE_TAIL) {
                ((TailHolder) holder).bindTail(headerOffset);
            }
        }

        @Override
        public int getItemCount() {
            // Without a Subscribe, only the header row exists. Otherwise there are three fixed
            // rows plus one per shown catalog. Example: 12 catalogs gives 15 items, with the tail
            // at position 14.
            return subscribe == null ? 1 : displayCatalogs.size() + 3;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            } else if (TYPE_SUBSCRIBE == position) {
                return TYPE_SUBSCRIBE;
            } else if ((getItemCount() - 1) == position) {
                return TYPE_TAIL;
            }
            if (isHeaderPosition(position)) {
                int catalogIndex = toCatalogIndex(position);
                if (catalogIndex == 0) {
                    return TYPE_ROLL_WITH_MARGIN;
                }
                return TYPE_ROLL;
            } else {
                return TYPE_ITEM;
            }
        }
    }

    /**
     * Measures the grid by sizing children directly instead of using the default measure. Any
     * dimension whose spec is EXACTLY keeps the size it was given.
     */
    public static class CustomGridLayoutManager extends GridLayoutManager {
        /**
         * A two-slot buffer for width and height that measureChild writes into for each child. It
         * is reused across children.
         */
        private int[] measureCache = new int[2];

        public CustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public CustomGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public CustomGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            int widthMode = View.MeasureSpec.getMode(widthSpec);
            int heightMode = View.MeasureSpec.getMode(heightSpec);
            int widthSize = View.MeasureSpec.getSize(widthSpec);
            int heightSize = View.MeasureSpec.getSize(heightSpec);
            int width = 0;
            int height = 0;
            int count = U();
            int span = c();
            // When j() returns 0, widths are summed at each index divisible by the span and the
            // height is the first child's. Otherwise the roles swap. Example with span 4 and 8
            // children: the widths of children 0 and 4 are summed.
            for (int i = 0; i < count; i++) {
                measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measureCache);
                if (j() == 0) {
                    width = i % span == 0 ? width + measureCache[0] : width;
                    height = i == 0 ? measureCache[1] : height;
                } else {
                    width = i == 0 ? measureCache[0] : width;
                    height = i % span == 0 ? height + measureCache[1] : height;
                }
            }
            switch (widthMode) {
                case View.MeasureSpec.EXACTLY:
                    width = widthSize;
                    break;
            }
            switch (heightMode) {
                case View.MeasureSpec.EXACTLY:
                    height = heightSize;
                    break;
            }
            g(width, height);
        }

        /**
         * Measures one child plus its margins into measuredDimension. Positions at or past U()
         * return early. If the recycler gives null or an exception is caught, the array keeps the
         * previous child's values.
         */
        private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
            if (position >= U()) {
                return;
            }
            try {
                View view = recycler.c(position);
                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, L() + N(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, M() + O(), p.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    // Margins are included, so the sums in onMeasure cover each child's full
                    // footprint.
                    measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    recycler.a(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
