/*
 * Shows a comic's chapter catalogue for choosing chapters to download: adapter position 0 is a
 * sort header, and position p shows chapters[p - 1], either a volume title row (download state 0)
 * or a chapter row. updateChapters decides from the source list which records are locked and sizes
 * the selection flags; rebuildChapters then orders the displayed list and carries selections
 * across, so the constructor and reload call them in that order. Tapping a chapter row toggles its
 * flag in selected, which runs parallel to chapters, and reports the counts to the
 * SelectionListener. Tapping a locked row shows a toast or a purchase dialog.
 */
package app.common;

import app.core.*;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicPayActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 根据DownloadRecord列表绘制每个章节的界面。
 */
public class ChapterAdapter extends RecyclerView.Adapter {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_SECTION = 2;
    /**
     * Equals TYPE_ITEM and is also the adapter position of the first chapter row, which is why
     * rebuildChapters passes it as the start of the changed range.
     */
    public static final int TYPE_CHAPTER = 1;

    /**
     * The records in displayed order; the record at index i shows at adapter position i + 1
     * because the header takes position 0.
     */
    private List<DownloadRecord> chapters;
    /**
     * The list exactly as the caller gave it; reload and rebuildChapters read it again, so it is
     * kept by reference.
     */
    @Nullable
    private List<DownloadRecord> sourceChapters;
    private SelectionListener selectionListener;
    private DownloadItem options;
    /**
     * Only a CatalogDataObserver gets anything from this: rebuildChapters hands it each new order
     * of chapters.
     */
    private RecyclerView.ItemDecoration dataObserver;
    /**
     * The number of volume titles, counted only when the first source record is a title; a value
     * above zero gives the header its larger bottom padding.
     */
    private int headerCount;
    /**
     * Despite the name, this holds the records that cannot be selected: marked or queued chapters,
     * purchasable or downloadable VIP chapters, and titles with no chapters under them. canSelect
     * and the row icons test membership here.
     */
    private List<DownloadRecord> visibleChapters;

    private String currentChapterId;

    /**
     * One flag per source record, read by the index in chapters; rebuildChapters moves the flags
     * when the order changes.
     */
    private boolean[] selected;

    /**
     * Counts every state-1 record, locked or not, as updateChapters works it out.
     */
    private int selectableCount = 0;

    /**
     * True shows the source reversed, as rebuildChapters describes; the header's sort button flips
     * it.
     */
    private boolean ascending = true;

    /**
     * updateChapters must run first because it creates chapters, selected and sourceChapters,
     * which rebuildChapters then fills and reads.
     */
    public ChapterAdapter(List<DownloadRecord> srcChapters, DownloadItem options, String currentChapterId) {
        super();
        this.options = options;
        this.currentChapterId = currentChapterId;
        updateChapters(srcChapters);
        rebuildChapters();
    }

    public void setDataObserver(RecyclerView.ItemDecoration dataObserver) {
        this.dataObserver = dataObserver;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Returns the adapter position, which is the index plus one for the header. Gives -1 for an
     * empty id or an id not in chapters.
     */
    public int findPosition(@NonNull String chapId) {
        int pos = -1;

        if (TextUtils.isEmpty(chapId)) return pos;

        int index = 0;
        for (DownloadRecord item : chapters) {
            if (chapId.equals(item.getChapterId())) {
                pos = index + 1;
                break;
            }

            index++;
        }

        return pos;
    }

    /**
     * Moves the highlight. One pass finds the new chapter and the old current one, stopping as
     * soon as both are found, or as soon as the new one is found when no chapter was current. Both
     * rows are then redrawn at index + 1. If chapterId is not listed, the current id stays as it
     * was.
     */
    public void selectChapter(@NonNull String chapterId) {
        if (TextUtils.isEmpty(chapterId)) return;

        final boolean hasCurChap = !TextUtils.isEmpty(currentChapterId);

        int selectedPos = -1;
        int currentPos = -1;

        int index = 0;
        for (DownloadRecord record : chapters) {
            if (chapterId.equals(record.getChapterId())) {
                selectedPos = index;
            } else if (hasCurChap && currentChapterId.equals(record.getChapterId())) {
                currentPos = index;
            }

            if (selectedPos > -1 && (!hasCurChap || currentPos > -1)) {
                break;
            }

            index++;
        }

        if (selectedPos > -1) {
            // 当前目录选中了
            this.currentChapterId = chapterId;
            selectedPos++;
            notifyItemChanged(selectedPos);
        }

        if (currentPos > -1) {
            currentPos++;
            notifyItemChanged(currentPos);
        }
    }

    public int getSelectableCount() {
        return selectableCount;
    }

    /**
     * Resets the counters and lists, then fills visibleChapters with the records that cannot be
     * selected. On a null or empty list it leaves empty state and returns before sourceChapters is
     * assigned.
     */
    private void updateChapters(@Nullable List<DownloadRecord> srcChapters) {
        headerCount = 0;
        selectableCount = 0;
        visibleChapters = new ArrayList<>();

        if (srcChapters == null || srcChapters.isEmpty()) {
            chapters = new ArrayList<>();
            selected = new boolean[0];
            return;
        }

        // 源数据中有 章 和 话
        if (srcChapters.get(0).getDownloadState() == 0) {
            // 统计 章 的数量
            for (DownloadRecord chapter : srcChapters) {
                if (chapter.getDownloadState() == 0) {
                    headerCount++;
                }
            }
        }

        List<DownloadRecord> tmpChapters = new ArrayList<>(srcChapters);
        // Looks up the tasks waiting for this comic by its id. The keys are then gathered from a
        // LinkedList copy of those tasks, not from the manager's own list.
        List<DownloadTask> ts = DownloadManager.getInstance().getQueued().get(options.getId());
        List<DownloadTask> copyQueue = ts == null ? null : new LinkedList<>(ts);
        //获取存储的keys数据
        List<String> keys = null;
        if (copyQueue != null) {
            keys = new LinkedList<>();
            for (DownloadTask dt : copyQueue) {
                keys.add(dt.getRecord().getKey());
            }
        }
        for (DownloadRecord chap : tmpChapters) {
            if (chap.isMarked() || (keys != null && keys.contains(chap.getKey()))) {
                // 放了标记 或 在等待队列中 的漫画不受vip限制
                visibleChapters.add(chap);
            } else if (isPurchasable(chap)) {
                visibleChapters.add(chap);
            } else if (isDownloadable(chap)) {
                visibleChapters.add(chap);
            }
        }

        for (int i = 0; i < tmpChapters.size(); i++) {
            // A title followed by another title, or standing last, has no chapters under it. It is
            // made unselectable and removed, and i steps back so the record that slides into slot
            // i is tested as well. For states [0,1,1,0,0], the titles at 3 and 4 are both removed,
            // leaving [0,1,1].
            if (tmpChapters.get(i).getDownloadState() == 0
                    && (i == tmpChapters.size() - 1
                    || tmpChapters.get(i + 1).getDownloadState() == 0)) {
                // 当不包含话时，章不可选
                visibleChapters.add(tmpChapters.get(i));
                tmpChapters.remove(i);
                i--;
            }
        }

        sourceChapters = srcChapters;

        // chapters starts empty with room for every record, and selected gets one false flag per
        // record; rebuildChapters then fills chapters to the same size.
        int size = srcChapters.size();
        chapters = new ArrayList<>(size);
        selected = new boolean[size];

        for (DownloadRecord chap : tmpChapters) {
            if (chap.getDownloadState() == 1) {
                selectableCount++;
            }
        }
    }

    // 是否可以在线购买
    private boolean isPurchasable(@NonNull DownloadRecord chapter) {
        // Needs the comic's isBaoyue option, a VIP chapter that is not offline, and VipManager
        // either unrestricted or allowing it. isDownloadable asks the same of the chapter but the
        // opposite of isBaoyue, so the two never hold at once.
        return options.isBaoyue() && chapter.isVip()
                && !chapter.isOffline()
                && (!VipManager.getInstance().isRestricted() || VipManager.getInstance().isAllowed());

    }

    private boolean isDownloadable(@NonNull DownloadRecord chapter) {
        return !options.isBaoyue() && chapter.isVip() && !chapter.isOffline();
    }

    /**
     * A linear search by chapter id that returns -1 when the id is absent. The asserts run only
     * when the JVM has assertions enabled.
     */
    private int indexOfId(List<DownloadRecord> list, @NonNull String chapId) {
        assert list != null;
        assert chapId != null;
        int index = -1;
        int ii = 0;
        for (DownloadRecord one : list) {
            if (chapId.equals(one.getChapterId())) {
                index = ii;
                break;
            }

            ii++;
        }

        return index;
    }

    public boolean isAscending() {
        return ascending;
    }

    /**
     * Marks every selectable row and redraws each one. The count passed on includes rows that were
     * already selected, and selectedAll is always reported as true.
     */
    public void selectAll() {
        int selectedCount = 0;

        int len = selected.length;
        for (int index = 0; index < len; index++) {
            if (canSelect(index)) {
                selectedCount++;

                selected[index] = true;
                notifyItemChanged(index + 1);
            }
        }

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedCount, true);
        }
    }

    /**
     * Clears every flag, redraws all rows including the header, then reports zero selected.
     */
    public void clearSelection() {
        int len = selected.length;
        for (int i = 0; i < len; i++) {
            selected[i] = false;
        }
        notifyItemRangeChanged(0, getItemCount());

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(0, false);
        }
    }

    /**
     * True when no selectable row is left unselected, so it is also true when nothing is
     * selectable.
     */
    public boolean isAllSelected() {
        int len = selected.length;
        for (int i = 0; i < len; i++) {
            if (canSelect(i) && !selected[i]) return false;
        }

        return true;
    }

    /**
     * Returns the selected records in displayed order, or an immutable empty list when there are
     * no chapters.
     */
    public List<DownloadRecord> getSelectedChapters() {
        if (chapters == null || chapters.size() == 0) return Collections.emptyList();

        List<DownloadRecord> ret = new ArrayList<>();

        int len = selected.length;
        for (int i = 0; i < len; i++) {
            if (selected[i]) {
                ret.add(chapters.get(i));
            }
        }

        return ret;
    }

    /**
     * Adds getSmallSize for each selected chapter row and skips titles; two selected rows of 100
     * and 250 give 350.
     */
    public long getSelectedSize() {
        long ret = 0;
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).getDownloadState() == 1 && selected[i]) {
                ret += chapters.get(i).getSmallSize();
            }
        }
        return ret;
    }

    /**
     * Walks the rows the same way as getSelectedSize but adds getSize.
     */
    public long getSelectedPrice() {
        long ret = 0;
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).getDownloadState() == 1 && selected[i]) {
                ret += chapters.get(i).getSize();
            }
        }
        return ret;
    }

    /**
     * updateChapters replaces chapters with an empty list and selected with fresh false flags, so
     * rebuildChapters finds nothing to carry over and every selection is dropped. The full refresh
     * then redraws the header and all rows.
     */
    public void reload() {
        updateChapters(sourceChapters);
        rebuildChapters();
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type gets its own holder, and the header holder is told whether volume titles
        // exist. An unknown type gives null.
        switch (viewType) {
            case TYPE_HEADER:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(viewType), parent, false);
                return new SortHeaderHolder(headerView, headerCount > 0);
            case TYPE_ITEM:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(viewType), parent, false);
                return new ChapterHolder(itemView);
            case TYPE_SECTION:
                View sectionView = LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(viewType), parent, false);
                return new SectionHolder(sectionView);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                ((SortHeaderHolder) holder).bindHeader();
                break;
            case TYPE_ITEM:
                ((ChapterHolder) holder).bindChapter(position);
                break;
            case TYPE_SECTION:
                ((SectionHolder) holder).bindSection(position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // 头部（总话数等） + 内容
        return chapters != null ? chapters.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header; otherwise the record at position - 1 decides between a title
        // and a chapter.
        if (position == 0) return TYPE_HEADER;

        return isSectionAt(position - 1) ? TYPE_SECTION : TYPE_ITEM;
    }

    public List<DownloadRecord> getChapters() {
        return chapters;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    /**
     * Counts the selectable rows; onClick compares the selection count with it to report whether
     * all rows are selected.
     */
    public int getNormalCount() {
        int count = 0;
        for (int i = 0; i < chapters.size(); i++) {
            if (canSelect(i)) count++;
        }
        return count;
    }

    public boolean isSectionPosition(int position) {
        // Takes an adapter position and converts it to the chapters index that isSectionAt
        // expects.
        return isSectionAt(position - 1);
    }

    protected boolean isSectionAt(int position) {
        return chapters != null && chapters.get(position).getDownloadState() == 0;
    }

    private boolean isCurrentChapter(@Nullable DownloadRecord chapter) {
        return chapter != null && chapter.getChapterId() != null
                && chapter.getChapterId().equals(currentChapterId);
    }

    private boolean isVisible(DownloadRecord dr) {
        return visibleChapters.contains(dr);
    }

    private boolean canSelect(int index) {
        // A row is selectable only if it is a chapter and not in visibleChapters; negative indexes
        // are rejected first.
        if (index < 0) return false;

        DownloadRecord dr = chapters.get(index);
        return !isSectionAt(index) && !isVisible(dr);
    }

    /**
     * 按当前排序方式重建显示列表，并保留已选中的章节
     */
    protected void rebuildChapters() {
        // Without source records there is nothing to order, so chapters is left unchanged.
        if (sourceChapters == null || sourceChapters.isEmpty()) {
            return;
        }

        // Selections are remembered by record, not by index, because each record's index changes
        // with the order. Every flag is cleared before the list is rebuilt.
        ArrayList<DownloadRecord> previouslySelected = new ArrayList<>();
        if (!chapters.isEmpty()) {
            for (int pSize = 0; pSize < selected.length; pSize++) {
                if (selected[pSize]) {
                    previouslySelected.add(chapters.get(pSize));
                }
                selected[pSize] = false;
            }
        }
        chapters.clear();
        // A first record with state 0 means the source is grouped under volume titles.
        boolean hasSection = sourceChapters.get(0).getDownloadState() == 0;
        if (ascending) {
            if (hasSection) {
                // Ascending with titles reverses both the titles and each title's chapters but
                // keeps every title above its own chapters: source [A, a1, a2, B, b1] becomes [B,
                // b1, A, a2, a1]. Chapters are grouped under the index of the latest title seen,
                // counting from 0.
                ArrayList<DownloadRecord> groups = new ArrayList<>();
                HashMap<Integer, ArrayList<DownloadRecord>> children = new HashMap<>();
                int section = -1;

                int size = sourceChapters.size();
                for (int i = 0; i < size; i++) {
                    DownloadRecord dr = sourceChapters.get(i);
                    if (dr.getDownloadState() == 0) {
                        section++;
                        groups.add(dr);
                    } else {
                        ArrayList<DownloadRecord> subgroup = children.get(section);
                        if (subgroup == null) {
                            subgroup = new ArrayList<>();
                            children.put(section, subgroup);
                        }

                        subgroup.add(dr);
                    }
                }

                for (int i = groups.size() - 1; i >= 0; i--) {
                    chapters.add(groups.get(i));
                    ArrayList<DownloadRecord> subgroup = children.get(i);
                    if (subgroup != null) {
                        for (int ii = subgroup.size() - 1; ii >= 0; ii--) {
                            chapters.add(subgroup.get(ii));
                        }
                    }
                }
            } else {
                // Without titles, ascending order is the plain reverse of the source.
                chapters.addAll(sourceChapters);
                Collections.reverse(chapters);
            }
        } else {
            // Descending keeps the source order.
            chapters.addAll(sourceChapters);
        }

        // Each remembered record gets its flag back at its new index.
        for (DownloadRecord t : previouslySelected) {
            int index = chapters.indexOf(t);
            selected[index] = true;
        }

        if (dataObserver != null && dataObserver instanceof CatalogDataObserver) {
            ((CatalogDataObserver) dataObserver).setChapters(chapters);
        }

        // Refreshes positions 1 through chapters.size(), which are all the rows after the header.
        notifyItemRangeChanged(TYPE_CHAPTER, chapters.size());
    }

    protected int getLayoutRes(int viewType) {
        // Maps each of the three view types to its layout, and any other type to 0.
        switch (viewType) {
            case TYPE_HEADER:
                return R.layout.bt;
            case TYPE_ITEM:
                return R.layout.bz;
            case TYPE_SECTION:
                return R.layout.c0;
        }

        return 0;
    }

    /**
     * The header row shows the comic's state and latest update, and its text and icon both flip
     * the sort direction.
     */
    public class SortHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView stateText;
        private TextView totalText;
        private TextView updateText;
        private TextView sortText;
        private ImageView sortIcon;

        public SortHeaderHolder(@NonNull View itemView, boolean hasSection) {
            super(itemView);

            // A list with volume titles gets the other bottom padding.
            int paddingBottom = hasSection ? itemView.getResources().getDimensionPixelSize(R.dimen.gk)
                    : itemView.getResources().getDimensionPixelSize(R.dimen.gj);
            itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingTop(),
                    itemView.getPaddingRight(), paddingBottom);

            stateText = (TextView) itemView.findViewById(R.id.state);
            totalText = (TextView) itemView.findViewById(R.id.total);
            updateText = (TextView) itemView.findViewById(R.id.last_publish_time);
            sortText = (TextView) itemView.findViewById(R.id.sort_text);
            sortIcon = (ImageView) itemView.findViewById(R.id.sort_image);

            sortIcon.setOnClickListener(this);
            sortText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Flips the adapter's shared ascending flag; updateSortButton then changes the label
            // and icon and rebuilds the order.
            ascending = !ascending;
            updateSortButton(ascending);
        }

        public void bindHeader() {
            Resources res = sortIcon.getContext().getResources();
            String date = CommonUtils.formatDate(options.getLatestPublishTime());
            // The integrity option chooses between the integrity state text with the last-update
            // line and a disabled state view, and the serial text with the latest-update line. The
            // total line is hidden in both cases.
            if (options.isIntegrityEnabled()) {
                stateText.setText(stateText.getResources().getString(R.string.detail_comic_state_intergrity));
                stateText.setEnabled(false);
                updateText.setText(String.format(res.getString(R.string.detail_last_update), date));
                totalText.setVisibility(View.GONE);
            } else {
                stateText.setText(res.getString(R.string.detail_comic_state_serial));
                totalText.setVisibility(View.GONE);
                stateText.setEnabled(true);
                updateText.setText(String.format(res.getString(R.string.detail_lately_update), date));
            }
        }

        private void updateSortButton(boolean asc) {
            sortText.setText(asc ? R.string.detail_sort : R.string.detail_sort_reverse);
            sortIcon.setImageResource(asc ? R.drawable.q4 : R.drawable.q3);
            rebuildChapters();
        }
    }

    class SectionHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public SectionHolder(@NonNull View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.text);
        }

        /**
         * Shows the title of chapters[position - 1] and tags the view with that index.
         */
        public void bindSection(int position) {
            if (chapters != null) {
                int index = position - 1;
                DownloadRecord chapt = chapters.get(index);

                titleText.setText(chapt.getTitle());
                itemView.setTag(index);
            }
        }
    }

    class ChapterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleText;
        ImageView vipIcon;
        ImageView labelIcon;

        int normalColor;
        int descriptionColor;

        public ChapterHolder(@NonNull View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.text);
            vipIcon = (ImageView) itemView.findViewById(R.id.vip);
            labelIcon = (ImageView) itemView.findViewById(R.id.label_icon);

            titleText.setOnClickListener(this);

            normalColor = titleText.getResources().getColor(R.color.mainTextColor);
            descriptionColor = titleText.getResources().getColor(R.color.descriptionTextColor);
        }

        private boolean isDownloadOnly(@Nullable DownloadRecord chapter) {
            return chapter != null && chapter.isMarked();
        }

        /**
         * Every call first resets colour and icons, because a recycled holder may still show
         * another record's state. A selected row shows the un label. A locked row shows the ug
         * label when marked, the VIP icon when purchasable, grey text when only downloadable, and
         * the ug label otherwise, which is the case of a merely queued chapter. The current
         * chapter gets its own background, and the tag stores the index that onClick reads.
         */
        public void bindChapter(int position) {
            if (chapters != null) {
                int index = position - 1;
                DownloadRecord chap = chapters.get(index);
                boolean isPurchasable = isPurchasable(chap);
                boolean isDownable = isDownloadable(chap);

                titleText.setTextColor(normalColor);
                vipIcon.setVisibility(View.GONE);
                labelIcon.setVisibility(View.GONE);
                if (selected[index]) {
                    labelIcon.setImageResource(R.drawable.un);
                    labelIcon.setVisibility(View.VISIBLE);
                } else if (isVisible(chap)) {
                    if (isDownloadOnly(chap)) {
                        labelIcon.setImageResource(R.drawable.ug);
                        labelIcon.setVisibility(View.VISIBLE);
                    } else if (isPurchasable) {
                        vipIcon.setVisibility(View.VISIBLE);
                    } else if (isDownable) {
                        titleText.setTextColor(descriptionColor);
                    } else {
                        labelIcon.setImageResource(R.drawable.ug);
                        labelIcon.setVisibility(View.VISIBLE);
                    }
                }

                if (isCurrentChapter(chap)) {
                    titleText.setBackgroundResource(R.drawable.bo);
                } else {
                    titleText.setBackgroundResource(R.drawable.bp);
                }

                titleText.setText(chap.getIndex());
                titleText.setTag(index);
            }
        }

        @Override
        public void onClick(@NonNull View v) {
            // The tag is the index in chapters that bindChapter set, not the adapter position.
            final int position = (int) v.getTag();
            if (canSelect(position)) {
                // A selectable row toggles its flag and is redrawn. The listener gets the index in
                // chapters, the record, the new count, and whether that count equals
                // getNormalCount.
                selected[position] = !selected[position];
                if (selected[position]) {
                    Analytics.resetAll(StringCodec.decode(new byte[]{}), options.getId(), Integer.toString(position));
                }
                notifyItemChanged(position + 1);


                int selectedCount = getSelectedChapters().size();
                if (selectionListener != null) {
                    DownloadRecord chapter = chapters.get(position);
                    selectionListener.onChapterSelected(position, chapter);

                    selectionListener.onSelectionChanged(selectedCount,
                            selectedCount == getNormalCount());


                }
            } else {
                // A locked row explains itself instead: marked chapters get a toast, purchasable
                // ones a confirm dialog whose positive button opens ComicPayActivity, and
                // downloadable ones a not-supported toast. A chapter that is only queued gets no
                // response.
                DownloadRecord chapter = chapters.get(position);
                if (chapter != null) {
                    if (chapter.isMarked()) {
                        ToastUtil.showResourceToast(v.getContext(), R.string.toast_select_download_tip);
                    } else if (isPurchasable(chapter)) {
                        // 选中购买
                        DialogFactory.showConfirmCancelDialog(v.getContext(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) { // 确定
                                    ComicPayActivity.start(v.getContext(), 3, 14);
                                    Analytics.resetAll(StringCodec.decode(new byte[]{}));
                                } else {
                                    Analytics.resetAll(StringCodec.decode(new byte[]{}));
                                }
                            }
                        }).show();
                    } else if (isDownloadable(chapter)) {
                        ToastUtil.showResourceToast(v.getContext(), R.string.toast_select_download_not_support);
                    }
                }
            }
        }
    }

    /**
     * The positions passed here are indexes in getChapters(), not adapter positions.
     */
    public interface SelectionListener {
        void onChapterSelected(int position, DownloadRecord record);

        void onSelectionChanged(int count, boolean selectedAll);
    }
}
