/*
 * Feeds a list view with one row per chapter entry, choosing between a full-page row and a segment
 * row. Each entry in pages is paired with a LayoutItem at the same index in layoutItems, sized
 * from the image dimensions scaled to the page width. Every method that changes pages rebuilds or
 * splices layoutItems to keep that pairing. While scrolling is set, rows show cached images only;
 * a change of the flag schedules a pass 50 ms later that walks the shown views and starts the
 * loads they skipped.
 */
package app.core;

import android.graphics.Matrix;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.ComicNoSupportBuy;
import com.netease.cartoonreader.view.ComicPaymentRemind;
import com.netease.cartoonreader.view.displayer.land.ComicLandImage;
import com.netease.cartoonreader.view.displayer.land.ComicLandSegmentImage;
import com.netease.cartoonreader.view.displayer.land.ItemComicLand;
import com.netease.cartoonreader.view.displayer.land.ItemComicLandSegment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ComicPageAdapter extends BaseAdapter {
    private static final int TYPE_COMIC = 0;
    private static final int TYPE_SEGMENT = 1;

    /**
     * Every LayoutItem is scaled to pageWidth, so changing these sizes requires rebuilding
     * layoutItems, as setPageSize does.
     */
    int pageWidth;
    int pageHeight;
    int maxPixelRatio;
    /**
     * Holds the number of leading pages added by the last prependPages, or the number of pages
     * kept by the last appendPages. Both calls use it to decide which older block survives.
     */
    int headCount;
    private boolean needAnimation;
    private boolean singlePage;
    private boolean doublePage;
    boolean showFlag;
    private PageListener listener;
    @MaybeNull
    private Handler handler = new Handler();
    @NeverNull
    LinkedList<LayoutItem> layoutItems = new LinkedList<>();
    List<ComicChapter> pages;
    ComicImageLoader imageLoader;
    /**
     * Bounds of the range last handed to the loader by preloadAround. Each call that replaces the
     * page list resets both to 0.
     */
    int preloadStart;
    int preloadEnd;
    final int maxCacheSize = 3;
    /**
     * Extra bottom space given to a row when applyLayoutParams is asked for a gap.
     */
    final int gapHeight;
    boolean scrolling;

    public ComicPageAdapter(List<ComicChapter> pages, boolean doublePage, int width, int height, boolean singlePage) {
        this.singlePage = singlePage;
        gapHeight = AppContext.get().getResources().getDimensionPixelSize(R.dimen.l0);
        this.doublePage = doublePage;
        showFlag = SettingsStore.isRemarkOn();
        imageLoader = new ComicImageLoader();
        pageWidth = width;
        pageHeight = height;
        maxPixelRatio = SettingsStore.getMaxPixelRatio();
        this.pages = pages;
        // Runs last because buildLayoutItems reads pageWidth, pageHeight and maxPixelRatio, which
        // must already be set.
        layoutItems.addAll(buildLayoutItems(this.pages));
    }

    /**
     * Gives each item an offset within its run of consecutive items sharing a chapterId. The first
     * item of a run gets 0, and each later one gets the running sum including its own height:
     * heights 100, 200 and 300 in one chapter give 0, 200 and 500.
     */
    private void computeOffsets(List<LayoutItem> items) {
        String currentChapter = null;
        int accumulated = 0;
        for (LayoutItem item : items) {
            if (item.chapterId.equals(currentChapter)) {
                accumulated += item.height;
            } else {
                accumulated = 0;
            }
            item.stackOffset = accumulated;
            currentChapter = item.chapterId;
        }
    }

    /**
     * A missing or empty list counts as an edge. Otherwise single-page mode never does, and other
     * modes report whether the first page is downloadable.
     */
    public boolean isLeftEdge() {
        if (pages == null || pages.size() <= 0) {
            return true;
        }
        if (!singlePage) {
            return pages.get(0).isDownloadable();
        }
        return false;
    }

    public boolean isRightEdge() {
        if (pages == null) {
            return true;
        }
        int count = pages.size();
        if (count > 0) {
            if (!singlePage) {
                return pages.get(count - 1).isDownloadable();
            }
            return false;
        }
        return true;
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    public void setShowFlag(boolean flag) {
        showFlag = flag;
    }

    public void setPageSize(int width, int height) {
        pageWidth = width;
        pageHeight = height;
        // All items are rebuilt because every scale depends on the width.
        layoutItems.clear();
        layoutItems.addAll(buildLayoutItems(pages));
        notifyDataSetChanged();
    }

    public void setAnimate(boolean animate) {
        needAnimation = animate;
    }

    public void release() {
        imageLoader.release();
        // Drops pending refresh runnables so none fires after release. Nulling the handler makes
        // later scrolling changes schedule nothing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        System.gc();
    }

    @Override
    public int getCount() {
        if (pages != null && pages.size() > 0) {
            return pages.size();
        }
        return 0;
    }

    @MaybeNull
    public ComicChapter getPage(int position) {
        return (pages != null && position >= 0 && position < pages.size()) ? pages.get(position) : null;
    }

    @MaybeNull
    public List<ComicChapter> pagesByKey(String comicId) {
        // Stays null when no segment entry matches, so callers get null rather than an empty list.
        List<ComicChapter> result = null;
        if (pages != null) {
            for (ComicChapter chapter : pages) {
                if (chapter.getGroupId().equals(comicId) && chapter.isSegment()) {
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    result.add(chapter);
                }
            }
        }
        return result;
    }

    @MaybeNull
    @Override
    public Object getItem(int position) {
        return getPage(position);
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Picks which of the two recycled row layouts a position gets. The casts of convertView's
        // tag in the builders rely on the list recycling views only within the same type.
        return getPage(position).isSegment() ? TYPE_SEGMENT : TYPE_COMIC;
    }

    @MaybeNull
    @Override
    public View getView(int position, View convertView, @NeverNull ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_COMIC) {
            return buildComicItem(position, convertView, parent);
        }
        return buildSegmentItem(position, convertView, parent);
    }

    @MaybeNull
    private View buildComicItem(int position, @MaybeNull View convertView, @NeverNull ViewGroup parent) {
        ComicHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fr, null, false);
            holder = new ComicHolder();
            holder.buyTip = view.findViewById(R.id.buy_tip);
            holder.noSupport = view.findViewById(R.id.no_support);
            holder.imageContainer = view.findViewById(R.id.imagecontainer);
            holder.errorView = view.findViewById(R.id.error);
            holder.indexText = view.findViewById(R.id.index);
            holder.image = view.findViewById(R.id.image);
            holder.matrix = new Matrix();
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ComicHolder) convertView.getTag();
        }
        // Stored so refreshViews can later map this view back to its page.
        holder.position = position;
        LayoutItem layoutItem = layoutItems.get(position);
        ComicChapter chapter = getPage(position);
        boolean downloaded = chapter.isDownloadable();
        // Rows whose page is not downloadable, and single-page mode, get no gap. Otherwise a gap
        // is added in double-page mode, or when the page is the last of its chapter (index 9 of a
        // total of 10).
        if (!downloaded || singlePage) {
            applyLayoutParams(view, layoutItem, false);
        } else if (doublePage) {
            applyLayoutParams(view, layoutItem, true);
        } else if (chapter.getIndex() == chapter.getTotalCount() - 1) {
            applyLayoutParams(view, layoutItem, true);
        } else {
            applyLayoutParams(view, layoutItem, false);
        }
        applySize(holder.buyTip, layoutItem);
        applySize(holder.noSupport, layoutItem);
        applySize(holder.imageContainer, layoutItem);
        applySize(holder.errorView, layoutItem);
        holder.errorView.setVisibility(View.GONE);
        // Instead of an image, these cases show buyTip, or noSupport when isNoSupport is true.
        if (singlePage || !downloaded) {
            holder.imageContainer.setVisibility(View.GONE);
            if (!chapter.isNoSupport()) {
                holder.noSupport.setVisibility(View.GONE);
                holder.buyTip.setVisibility(View.VISIBLE);
                holder.buyTip.setNeedAnimation(layoutItems.size() > 1);
                holder.buyTip.bind(chapter, needAnimation, listener);
            } else {
                holder.buyTip.setVisibility(View.GONE);
                holder.noSupport.setVisibility(View.VISIBLE);
                holder.noSupport.setInfo(chapter);
            }
        } else {
            holder.buyTip.setVisibility(View.GONE);
            holder.noSupport.setVisibility(View.GONE);
            holder.imageContainer.setVisibility(View.VISIBLE);
            holder.indexText.setText(String.valueOf(chapter.getIndex() + 1));
            // Releases the recycled image and resets the matrix, so the scale and translation of
            // an earlier page do not carry over.
            holder.image.release();
            holder.matrix.reset();
            float scale = layoutItem.scale;
            holder.matrix.postScale(scale, scale);
            // A positive offset, as set by centerFirstItem for a short list, shifts the image down
            // by that many pixels.
            if (layoutItem.centerOffset > 0) {
                holder.matrix.postTranslate(0.0f, layoutItem.centerOffset);
            }
            holder.image.setImageMatrix(holder.matrix);
            // On a cache miss the image is hidden, and a load starts unless scrolling; if
            // scrolling, the delayed refresh starts it later. On a hit the index text is cleared.
            if (!imageLoader.tryShowCached(holder.image, chapter, layoutItem.position)) {
                if (holder.image.getVisibility() == View.VISIBLE) {
                    holder.image.setVisibility(View.INVISIBLE);
                }
                if (!scrolling) {
                    imageLoader.loadImage(holder.image, chapter, holder.errorView, layoutItem.position);
                }
            } else {
                holder.indexText.setText("");
            }
            ((ItemComicLand) view).bind(chapter, imageLoader, layoutItem.position);
        }
        return view;
    }

    @MaybeNull
    private View buildSegmentItem(int position, @MaybeNull View convertView, @NeverNull ViewGroup parent) {
        SegmentHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fs, null, false);
            holder = new SegmentHolder();
            holder.image = view.findViewById(R.id.segment_img);
            holder.matrix = new Matrix();
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SegmentHolder) convertView.getTag();
        }
        holder.position = position;
        LayoutItem layoutItem = layoutItems.get(position);
        ComicChapter chapter = getPage(position);
        // Segment rows get a gap under the same rules as full pages, but only when hasSegments is
        // true.
        if (chapter.hasSegments()) {
            if (doublePage) {
                applyLayoutParams(view, layoutItem, true);
            } else if (chapter.getIndex() == chapter.getTotalCount() - 1) {
                applyLayoutParams(view, layoutItem, true);
            } else {
                applyLayoutParams(view, layoutItem, false);
            }
        } else {
            applyLayoutParams(view, layoutItem, false);
        }
        applySize(holder.image, layoutItem);
        holder.image.release();
        holder.matrix.reset();
        float scale = layoutItem.scale;
        holder.matrix.postScale(scale, scale);
        if (layoutItem.centerOffset > 0) {
            holder.matrix.postTranslate(0.0f, layoutItem.centerOffset);
        }
        holder.image.setImageMatrix(holder.matrix);
        holder.image.setShowFlag(showFlag);
        if (!imageLoader.tryShowCached(holder.image, chapter, layoutItem.position)) {
            // Clearing the bitmap on a miss keeps a recycled row from showing another segment's
            // image while its own loads.
            holder.image.setImageBitmap(null);
            if (!scrolling) {
                imageLoader.loadImage(holder.image, chapter, null, layoutItem.position);
            }
        }
        ((ItemComicLandSegment) view).bind(chapter, layoutItem);
        return view;
    }

    private void applyLayoutParams(View view, @NeverNull LayoutItem layoutItem, boolean doublePage) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
        // -2 is WRAP_CONTENT; a view inflated without a parent has no list params yet.
        params = params == null ? new AbsListView.LayoutParams(-2, -2) : params;
        int bottomGap = doublePage ? gapHeight : 0;
        // setLayoutParams requests a new layout pass, so it is called only when the size changed.
        if (params.width != layoutItem.width || params.height != layoutItem.height + bottomGap) {
            params.width = layoutItem.width;
            params.height = layoutItem.height + bottomGap;
            view.setLayoutParams(params);
        }
    }

    private void applySize(View view, LayoutItem layoutItem) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.width != layoutItem.width || params.height != layoutItem.height) {
            params.width = layoutItem.width;
            params.height = layoutItem.height;
            view.setLayoutParams(params);
        }
    }

    @NeverNull
    private List<LayoutItem> buildLayoutItems(@MaybeNull List<ComicChapter> chapterList) {
        LinkedList<LayoutItem> result = new LinkedList<>();
        if (chapterList != null && chapterList.size() != 0) {
            for (ComicChapter chapter : chapterList) {
                if (chapter.isSegment()) {
                    // Segment entries take their size from the segment info and others from the
                    // chapter size; both arrays hold width and then height.
                    addLayoutItem(chapter.getGroupId(), chapter.getSegmentInfo().sizes, result);
                } else {
                    addLayoutItem(chapter.getGroupId(), chapter.getSize(), result);
                }
            }
            // Centering and offsets apply to this batch only, so pages added by prependPages or
            // appendPages are handled independently of the kept ones.
            centerFirstItem(result);
            computeOffsets(result);
        }
        return result;
    }

    private void addLayoutItem(String chapterId, float[] sizes, @NeverNull List<LayoutItem> list) {
        float width = sizes[0];
        float height = sizes[1];
        if (maxPixelRatio > 0) {
            // Large images are divided by the split count from CommonUtils: 2 splits turn 800x4000
            // into 400x2000 before scaling.
            int splits = CommonUtils.splitCount(width, height, maxPixelRatio);
            if (splits > 1) {
                width /= splits;
                height /= splits;
            }
        }
        if (width != 0.0f) {
            // The scale is page width over image width, rounded to two decimals. pageWidth 1080
            // and width 800 give 1.35, and a height of 1200 becomes 1620.
            float scale = ((float) Math.round((pageWidth / width) * 100.0f)) / 100.0f;
            list.add(new LayoutItem(chapterId, pageWidth, (int) (height * scale), scale));
        } else {
            // Avoids dividing by a zero width by giving the item the full page size at scale 1.
            list.add(new LayoutItem(chapterId, pageWidth, pageHeight, 1.0f));
        }
    }

    /**
     * Returns as soon as the running height reaches pageHeight, so the first item is centered only
     * when all items together are shorter than the page. pageHeight 1000 with a single item 600
     * high gives centerOffset 200, followed by fillHeight(1000).
     */
    private void centerFirstItem(List<LayoutItem> list) {
        int total = 0;
        for (LayoutItem item : list) {
            total += item.height;
            if (total >= pageHeight) {
                return;
            }
        }
        if (total > 0) {
            LayoutItem first = list.get(0);
            first.centerOffset = (pageHeight - first.height) / 2;
            first.fillHeight(pageHeight);
        }
    }

    public int getHeadCount() {
        return headCount;
    }

    public void setPages(@MaybeNull List<ComicChapter> chapterList) {
        if (chapterList == null) {
            return;
        }
        preloadEnd = 0;
        preloadStart = 0;
        headCount = 0;
        layoutItems.clear();
        // The list given to the constructor is cleared and refilled in place, so the adapter keeps
        // sharing it with its creator.
        pages.clear();
        pages.addAll(chapterList);
        layoutItems.addAll(buildLayoutItems(pages));
        notifyDataSetChanged();
    }

    public void setSinglePage(boolean single) {
        singlePage = single;
    }

    public void prependPages(@MaybeNull List<ComicChapter> list) {
        if (list == null) {
            return;
        }
        preloadEnd = 0;
        preloadStart = 0;
        // Keeps the current head block, or the whole list when headCount is 0, and drops
        // everything after it. With 10 pages and headCount 0, prepending 4 gives 14 pages and
        // headCount 4; prepending 3 more keeps only those 4, giving 7 pages and headCount 3.
        int insertAt = headCount != 0 ? headCount : pages.size();
        if (insertAt <= 0) {
            return;
        }
        // Copies are taken because the subList views would be invalidated by the clear below.
        LinkedList<ComicChapter> oldPages = new LinkedList<>(pages.subList(0, insertAt));
        LinkedList<LayoutItem> oldLayouts = new LinkedList<>(layoutItems.subList(0, insertAt));
        headCount = list.size();
        layoutItems.clear();
        pages.clear();
        pages.addAll(list);
        pages.addAll(oldPages);
        // New items are built only for the new pages, while the kept items are reused unchanged.
        layoutItems.addAll(buildLayoutItems(list));
        layoutItems.addAll(oldLayouts);
        notifyDataSetChanged();
    }

    public void appendPages(@MaybeNull List<ComicChapter> list) {
        if (list == null) {
            return;
        }
        preloadEnd = 0;
        preloadStart = 0;
        int oldHead = headCount;
        int total = pages.size();
        // A head block covering the whole list would leave nothing, so everything is kept instead.
        if (oldHead >= total) {
            oldHead = 0;
        }
        // Drops the head block and keeps the rest, whose size becomes the new headCount. With 14
        // pages and headCount 4, appending 5 keeps 10, giving 15 pages and headCount 10.
        List<ComicChapter> oldPages = new LinkedList<>(pages.subList(oldHead, total));
        LinkedList<LayoutItem> oldLayouts = new LinkedList<>(layoutItems.subList(oldHead, total));
        headCount = oldPages.size();
        pages.clear();
        pages.addAll(oldPages);
        pages.addAll(list);
        layoutItems.clear();
        layoutItems.addAll(oldLayouts);
        layoutItems.addAll(buildLayoutItems(list));
        notifyDataSetChanged();
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    /**
     * Only an actual change of the flag schedules a refresh.
     */
    public void updateScrolling(boolean value, ViewGroup container) {
        if (scrolling == value) {
            return;
        }
        setScrolling(value);
        scheduleRefresh(container);
    }

    private void scheduleRefresh(@MaybeNull final ViewGroup container) {
        if (handler == null) {
            return;
        }
        // Runs 50 ms later, and only if the container is still shown at that time.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (container != null && container.isShown()) {
                    refreshViews(container);
                }
            }
        }, 50L);
    }

    /**
     * Walks the whole view tree depth-first. A shown FrameLayout tagged with a holder whose
     * position is in range gets its image loaded again. A full-page row whose page shows no image,
     * or whose position is out of range, gets its image and error views hidden instead.
     */
    private void refreshViews(ViewGroup group) {
        if (group instanceof FrameLayout && group.isShown()) {
            Object obj = group.getTag();
            ComicChapter chapter;
            LayoutItem layoutItem;
            if (obj != null) {
                if (obj instanceof ComicHolder) {
                    ComicHolder holder = (ComicHolder) obj;
                    if (holder.position < layoutItems.size() && holder.position >= 0) {
                        chapter = getPage(holder.position);
                        layoutItem = layoutItems.get(holder.position);
                        if (chapter.isDownloadable() && !singlePage) {
                            imageLoader.loadImage(holder.image, chapter, holder.errorView, layoutItem.position);
                        } else {
                            holder.errorView.setVisibility(View.GONE);
                            holder.imageContainer.setVisibility(View.GONE);
                        }
                    } else {
                        holder.errorView.setVisibility(View.GONE);
                        holder.imageContainer.setVisibility(View.GONE);
                    }
                } else if (obj instanceof SegmentHolder) {
                    SegmentHolder holder2 = (SegmentHolder) obj;
                    if (holder2.position < layoutItems.size() && holder2.position >= 0) {
                        chapter = getPage(holder2.position);
                        layoutItem = layoutItems.get(holder2.position);
                        if (chapter.isDownloadable()) {
                            imageLoader.loadImage(holder2.image, chapter, null, layoutItem.position);
                        }
                    }
                }
            }
        }
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                refreshViews((ViewGroup) child);
            }
        }
    }

    // Hands the pages of the range [position, position + 3] not covered by the previous range to the loader.
    public void preloadAround(int position) {
        if (imageLoader == null) {
            return;
        }
        // A repeat call with the same non-zero start does nothing, while position 0 is never
        // skipped here.
        if (position != 0 && position == preloadStart) {
            return;
        }
        int newStart = position < 0 ? 0 : position;
        int newEnd = position + 3;
        if (newEnd >= pages.size()) {
            newEnd = pages.size() - 1;
        }
        List<ComicChapter> toUnload = new LinkedList<>();
        // If the new start lies in the old range, only pages past the old end are requested. If
        // the new end lies in it, only pages before the old start are requested; otherwise the
        // whole new range is. For example, old range 2..5 and position 4 give range 4..7, so pages
        // 6 and 7 are requested.
        if (preloadStart <= newStart && newStart <= preloadEnd) {
            for (int i = preloadEnd + 1; i <= newEnd; i++) {
                toUnload.add(pages.get(i));
            }
        } else if (preloadStart <= newEnd && newEnd <= preloadEnd) {
            for (int i = newStart; i < preloadStart; i++) {
                toUnload.add(pages.get(i));
            }
        } else {
            for (int i = newStart; i <= newEnd; i++) {
                toUnload.add(pages.get(i));
            }
        }
        for (ComicChapter chapter : toUnload) {
            imageLoader.requestLoad(chapter, false);
        }
        preloadStart = newStart;
        preloadEnd = newEnd;
    }

    public void requestPage(ComicChapter chapter) {
        imageLoader.requestLoad(chapter, true);
    }

    /**
     * Holders are stored as view tags. Position links a view back to its page for refreshViews,
     * and the matrix is reused across binds.
     */
    public static class BaseHolder {
        public int position;
        public Matrix matrix;
    }

    public static class SegmentHolder extends BaseHolder {
        public int unusedIndex;
        public ComicLandSegmentImage image;
    }

    public static class ComicHolder extends BaseHolder {
        public ComicPaymentRemind buyTip;
        public ComicNoSupportBuy noSupport;
        public View imageContainer;
        public View errorView;
        public TextView indexText;
        public ComicLandImage image;
    }
}
