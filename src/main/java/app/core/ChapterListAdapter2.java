/*
 * Feeds a RecyclerView with a chapter catalog that can mix volume header rows and chapter rows,
 * shown in descending or ascending order. The list passed in is kept as sourceList, and
 * rebuildDisplayList derives displayList from it on construction and on each toggleOrder. Every
 * position the adapter hands out, to binding, clicks, selectItem or indexOfItem, indexes
 * displayList. A record whose download state is 0 renders as a header; any other renders as a
 * chapter with a selection highlight, a label for marked records and lock or discount badges. A
 * chapter click reports to the listener and then posts a selectItem call that moves the highlight.
 */
package app.core;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChapterListAdapter2 extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; no other value is produced.
     */
    protected static final int TYPE_ITEM = 1;
    protected static final int TYPE_HEADER = 2;

    /**
     * Rows as shown, cleared and refilled in place from sourceList. The same list object goes to
     * the observer and out through getDisplayList, so holders of it see later rebuilds.
     */
    @NeverNull
    private List<DownloadRecord> displayList = new ArrayList<>();

    /**
     * Stored by reference in the order received. Rebuilds copy from it and reverse only the copy,
     * so repeated toggling always starts from this order.
     */
    private List<DownloadRecord> sourceList;

    /**
     * Chapter id of the highlighted row. While it is null no row matches in isSelected and
     * selectItem has no previous row to refresh.
     */
    private String selectedId;

    /**
     * Starts true, so the first display built by the constructor is already the reversed order.
     */
    protected boolean descending = true;

    private OnItemClickListener clickListener;
    private DownloadItem comicInfo;
    /**
     * Only a CatalogDataObserver receives rebuilt lists. The constructor never sets this field, so
     * the first rebuild cannot reach it; it first gets the list at the next toggleOrder.
     */
    private RecyclerView.ItemDecoration observer;

    public interface OnItemClickListener {
        void onItemClick(int position, DownloadRecord record);
    }

    public void setObserver(RecyclerView.ItemDecoration observer) {
        this.observer = observer;
    }

    public ChapterListAdapter2(List<DownloadRecord> listData, DownloadItem comicInfo, String selectedId, OnItemClickListener clickListener) {
        this.comicInfo = comicInfo;
        this.clickListener = clickListener;
        this.selectedId = selectedId;
        this.sourceList = listData;
        rebuildDisplayList();
    }

    /**
     * Returns without touching displayList or notifying when sourceList is null or empty. Whether
     * the data has headers is decided from the first source record alone.
     */
    private void rebuildDisplayList() {
        if (sourceList != null && !sourceList.isEmpty()) {
            DownloadRecord firstItem = sourceList.get(0);
            boolean isSectionedData = firstItem.getDownloadState() == 0;

            displayList.clear();

            if (descending) {
                // Example: source [V1, a, b, V2, c] becomes volumes last to first with each
                // volume's chapters reversed: [V2, c, V1, b, a].
                if (isSectionedData) {
                    // 带分卷标题的逆序：需要按分卷重新组织
                    // 先收集所有分卷及其包含的章节
                    List<DownloadRecord> volumeList = new ArrayList<>();
                    Map<Integer, ArrayList<DownloadRecord>> chaptersByVolume = new HashMap<>();
                    // Index into volumeList of the last header seen. Each header raises it by one,
                    // so chapters are keyed by the position of the header before them, which is
                    // the key the reverse loop reads back.
                    int currentVolume = -1;

                    for (int i = 0; i < sourceList.size(); i++) {
                        DownloadRecord record = sourceList.get(i);
                        if (record.getDownloadState() == 0) {
                            // 这是一个分卷标题
                            currentVolume++;
                            volumeList.add(record);
                        } else {
                            // 这是一个普通章节，添加到当前分卷的列表中
                            ArrayList<DownloadRecord> chaptersInVolume = chaptersByVolume.get(currentVolume);
                            if (chaptersInVolume == null) {
                                chaptersInVolume = new ArrayList<>();
                                chaptersByVolume.put(currentVolume, chaptersInVolume);
                            }
                            chaptersInVolume.add(record);
                        }
                    }

                    // 从最后一个分卷开始，逆序添加分卷标题和对应章节
                    for (int i = volumeList.size() - 1; i >= 0; i--) {
                        // 添加分卷标题
                        displayList.add(volumeList.get(i));

                        // 逆序添加该分卷下的所有章节
                        ArrayList<DownloadRecord> chaptersInVolume = chaptersByVolume.get(i);
                        if (chaptersInVolume != null) {
                            for (int j = chaptersInVolume.size() - 1; j >= 0; j--) {
                                displayList.add(chaptersInVolume.get(j));
                            }
                        }
                    }
                } else {
                    // 无分卷：整体逆序
                    displayList.addAll(sourceList);
                    // Reverses the copy only; sourceList keeps its order.
                    Collections.reverse(displayList);
                }
            } else {
                // 正序：直接添加
                displayList.addAll(sourceList);
            }

            // Hands over the live displayList, not a copy.
            if (observer != null && observer instanceof CatalogDataObserver) {
                ((CatalogDataObserver) observer).setChapters(displayList);

            }

            // Marks every current row as changed so that visible holders rebind in the new order.
            notifyItemRangeChanged(0, displayList.size());
        }
    }

    /**
     * Finds, in one pass over displayList, the row of chapterId and the row of the previous
     * selection, then refreshes both. An empty chapterId, or one not in the list, changes nothing;
     * selectedId is replaced only when a row matches.
     */
    public void selectItem(@NeverNull String chapterId) {
        if (!TextUtils.isEmpty(chapterId)) {
            boolean prevNotEmpty = !TextUtils.isEmpty(selectedId);
            int index = 0, pick = -1, prev = -1;
            for (DownloadRecord record : displayList) {
                if (chapterId.equals(record.getChapterId())) {
                    pick = index;
                } else if (prevNotEmpty && selectedId.equals(record.getChapterId())) {
                    prev = index;
                }

                // Stops early once the new row is found and either there was no previous selection
                // or its row was found too. Example: previous at row 2 and new at row 5 stops at
                // row 5 with pick 5 and prev 2.
                if (pick > -1 && (!prevNotEmpty || prev > -1)) {
                    break;
                }

                index++;
            }

            if (pick > -1) {
                selectedId = chapterId;
                notifyItemChanged(pick);
            }

            if (prev > -1) {
                notifyItemChanged(prev);
            }
        }
    }

    /**
     * Flips the direction, rebuilds displayList from sourceList and returns the new direction,
     * true meaning descending.
     */
    public boolean toggleOrder() {
        descending = !descending;

        // 按新的顺序重新构建显示列表
        rebuildDisplayList();

        return descending;
    }

    @Override
    @NeverNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the chapter or header layout by type. getItemViewType yields only these two, so
        // this adapter never reaches the default branch.
        switch (viewType) {
            case TYPE_ITEM:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.jn, parent, false);
                return new ChapterViewHolder(itemView);

            case TYPE_HEADER:

                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.c0, parent, false);
                return new HeaderViewHolder(headerView);

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        switch (viewType) {
            case TYPE_ITEM:
                ChapterViewHolder chapterHolder = (ChapterViewHolder) holder;
                chapterHolder.bind(position);
                break;
            case TYPE_HEADER:

                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                headerHolder.bind(position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 根据位置判断是标题行还是章节行
        if (isTitleAt(position)) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        return displayList == null ? 0 : displayList.size();
    }

    public boolean isDescending() {
        return descending;
    }

    /**
     * A row is a header exactly when its record's download state is 0. The position must lie
     * within displayList, or get throws.
     */
    public boolean isTitleAt(int position) {
        return displayList != null && displayList.get(position).getDownloadState() == 0;
    }

    /**
     * Binds one chapter row. It reads displayList, selectedId, comicInfo and clickListener from
     * the enclosing adapter, so each bind follows the adapter's current state.
     */
    class ChapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private LinearLayout vipLockContainer;
        private TextView vipLockDesc;
        private ImageView vipLockIcon;
        private ImageView labelIcon;
        private ImageView freeOrDiscountIcon;

        private ChapterViewHolder(@NeverNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text);
            vipLockContainer = itemView.findViewById(R.id.ll_reading_vip_lock_container);
            vipLockDesc = itemView.findViewById(R.id.tv_reading_vip_lock_desc);
            vipLockIcon = itemView.findViewById(R.id.iv_reading_vip_lock);
            freeOrDiscountIcon = itemView.findViewById(R.id.free_or_discount);
            labelIcon = itemView.findViewById(R.id.label_icon);
            // Only the title text takes clicks. Its tag, set in bind, carries the row position.
            titleView.setOnClickListener(this);
        }

        /**
         * The marked flag, not the record's isVip, drives the label icon and bypasses the
         * chargeable lock branches.
         */
        private boolean isVip(@MaybeNull DownloadRecord data) {
            return data != null && data.isMarked();
        }

        private boolean isSelected(@MaybeNull DownloadRecord data) {
            return data != null && data.getChapterId() != null && data.getChapterId().equals(selectedId);
        }

        /**
         * Holders are recycled, so every visual is reset on each bind: the background by
         * selection, the label icon shown or gone, and the lock container hidden before
         * applyLockVisuals decides whether to show it again.
         */
        private void bind(int position) {
            if (displayList == null) {
                return;
            }
            DownloadRecord data = displayList.get(position);
            boolean isVip = isVip(data);

            if (isSelected(data)) {
                titleView.setBackgroundResource(R.drawable.bm);
            } else {
                titleView.setBackgroundResource(R.drawable.bn);
            }

            if (isVip) {

                labelIcon.setImageResource(R.drawable.uh);

                labelIcon.setVisibility(View.VISIBLE);
            } else {
                labelIcon.setVisibility(View.GONE);
            }

            vipLockContainer.setVisibility(View.GONE);
            applyLockVisuals(isVip, comicInfo, data, vipLockDesc, vipLockContainer, vipLockIcon, freeOrDiscountIcon);
            titleView.setText(data.getIndex());
            // Lets onClick map the clicked view back to its row in displayList.
            titleView.setTag(position);
        }

        /**
         * Only non-marked records that CacheFiles reports chargeable reach the discount-type
         * switch. All others, and types outside 1 to 4, hide the badge icon and fall to
         * applyVipVisibility.
         */
        private void applyLockVisuals(boolean isVip, DownloadItem chapter, DownloadRecord record, TextView lockDesc, LinearLayout vipLockContainer, ImageView vipLockIcon, ImageView freeOrDiscountIcon) {
            // A null comic, record or view leaves the row as bind left it, with the lock container
            // hidden.
            if (chapter == null || record == null || lockDesc == null || vipLockContainer == null || vipLockIcon == null || freeOrDiscountIcon == null) {
                return;
            }
            if (!isVip && CacheFiles.isChargeable(chapter, record)) {
                int discountType = record.getDiscountType();

                // Types 1 and 2 show the badge icon with different drawables and no lock. Types 3
                // and 4 show the lock icon without its description.
                switch (discountType) {
                    case 1:
                        vipLockContainer.setVisibility(View.GONE);
                        freeOrDiscountIcon.setVisibility(View.VISIBLE);

                        freeOrDiscountIcon.setImageResource(R.drawable.p5);

                        break;
                    case 2:
                        vipLockContainer.setVisibility(View.GONE);
                        freeOrDiscountIcon.setVisibility(View.VISIBLE);

                        freeOrDiscountIcon.setImageResource(R.drawable.p3);

                        break;
                    case 3:
                    case 4:
                        vipLockContainer.setVisibility(View.VISIBLE);
                        freeOrDiscountIcon.setVisibility(View.GONE);
                        lockDesc.setVisibility(View.GONE);
                        vipLockIcon.setImageResource(R.drawable.a1w);

                        break;
                    default:
                        freeOrDiscountIcon.setVisibility(View.GONE);
                        applyVipVisibility(isVip, chapter, record, lockDesc, vipLockContainer, vipLockIcon);
                        break;
                }
            } else {
                freeOrDiscountIcon.setVisibility(View.GONE);
                applyVipVisibility(isVip, chapter, record, lockDesc, vipLockContainer, vipLockIcon);
            }
        }

        /**
         * Always makes the lock icon view visible. Whether its container shows depends on the
         * comic's isBaoyue flag, chargeability and the VIP switch.
         */
        private void applyVipVisibility(boolean isVip, DownloadItem chapter, DownloadRecord record, TextView lockDesc, LinearLayout vipLockContainer, ImageView vipLockIcon) {
            vipLockIcon.setVisibility(View.VISIBLE);

            if (chapter.isBaoyue()) {
                if (!isVip && CacheFiles.isChargeable(chapter, record)) {
                    vipLockContainer.setVisibility(View.VISIBLE);
                    lockDesc.setVisibility(View.GONE);
                } else if (VipManager.getInstance().isVipEnabled()) {
                    if (record.isVip()) {
                        vipLockContainer.setVisibility(View.VISIBLE);
                        lockDesc.setVisibility(View.VISIBLE);

                        vipLockIcon.setImageResource(R.drawable.a1y);
                    }
                } else {
                    vipLockContainer.setVisibility(View.GONE);
                }
            } else {
                // Without isBaoyue, the lock shows, with no description, only for a non-marked
                // chargeable record.
                if (!isVip && CacheFiles.isChargeable(chapter, record)) {
                    vipLockContainer.setVisibility(View.VISIBLE);
                    lockDesc.setVisibility(View.GONE);
                } else {
                    vipLockContainer.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(@NeverNull View v) {
            // The tag is the position stored by bind, unboxed from Integer.
            int position = (int) v.getTag();

            if (clickListener != null) {
                DownloadRecord data = displayList.get(position);
                clickListener.onItemClick(position, data);
                final DownloadRecord finalChapterData = data;
                // The listener runs first, and the highlight move is posted to the view's queue so
                // it runs after this handler returns. Without a listener the highlight stays where
                // it is.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        selectItem(finalChapterData.getChapterId());
                    }
                });
            }
        }
    }

    @NeverNull
    public List<DownloadRecord> getDisplayList() {
        return displayList;
    }

    /**
     * Linear search of displayList for the first row with this chapter id. Returns -1 for an empty
     * id or no match.
     */
    public int indexOfItem(@NeverNull String id) {
        if (TextUtils.isEmpty(id)) {
            return -1;
        }
        int index = 0;
        for (DownloadRecord record : displayList) {
            if (id.equals(record.getChapterId())) {
                return index;
            }
            index++;
        }
        return -1;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        private HeaderViewHolder(@NeverNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.text);

            // White text is set once at creation, so bind only changes the text.
            titleView.setTextColor(Color.WHITE);
        }

        private void bind(int position) {
            if (displayList == null) {
                return;
            }
            DownloadRecord data = displayList.get(position);

            titleView.setText(data.getTitle());
            // The tag holds the row position and is set on the whole header view, not on the
            // title.
            itemView.setTag(position);

        }
    }
}
