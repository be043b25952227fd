/*
 * Backs a RecyclerView shelf grid with an editable list of DownloadItem entries and an optional
 * header row at adapter position 0, so each positional notify call adds one to the list index when
 * the header is on. updateItems builds the list with items whose isFree() is true grouped in
 * front. maxOrder, taken from the first non-book-type item, seeds the order numbers handed out by
 * addOrUpdateItem, pinSelected and pinItem. A book-type item at index 0 keeps that slot: new or
 * moved items go to index 1 after it, and it is left out of selection. Order changes wait in
 * pendingSave until saveOrderChanges hands them to ShelfRepository, while deletions go there at
 * once.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtazo.util.ComicShelfEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.widget.BookLabelView;
import com.netease.cartoonreader.widget.CoverRoundedImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ShelfAdapter extends RecyclerView.Adapter {
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    /**
     * When true, rows show check boxes and cover taps toggle selection instead of opening the
     * item.
     */
    private boolean editMode;

    @NonNull
    private List<DownloadItem> items = new LinkedList<>();
    /**
     * Items whose order was changed by pinSelected or pinItem, waiting for saveOrderChanges.
     */
    @NonNull
    private List<DownloadItem> pendingSave = new LinkedList<>();
    /**
     * Tracks the items selected through selectItem and selectAll; it is posted with each edit-mode
     * selection event and its size drives toggleSelectAll.
     */
    @NonNull
    private List<DownloadItem> selectedItems = new LinkedList<>();

    /**
     * Items with isFree() true, as grouped by updateItems; restorePinned takes entries back out of
     * it.
     */
    @NonNull
    private List<DownloadItem> pinnedItems = new LinkedList<>();

    /**
     * Order value most recently handed out; each move to the top decrements it first, so starting
     * from 10 the next moved items get 9, then 8.
     */
    private int maxOrder;

    private boolean hasHeader = false;

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public boolean getHasHeader() {
        return hasHeader;
    }

    public ShelfAdapter(List<DownloadItem> itemList) {
        updateItems(itemList);
    }

    /**
     * The list starts with this single item, and maxOrder keeps its default of zero until another
     * method sets it.
     */
    public ShelfAdapter(DownloadItem secretInfo) {
        items.add(secretInfo);
    }

    private void updateItems(@Nullable List<DownloadItem> itemList) {
        if (itemList == null) {
            return;
        }
        items.clear();
        pinnedItems.clear();

        DownloadItem downloadItem;
        boolean queryIndex = false;
        for (int i = 0, size = itemList.size(); i < size; i++) {
            downloadItem = itemList.get(i);
            // Only the first non-book-type item sets maxOrder; the queryIndex flag skips all later
            // ones.
            if (!queryIndex && !downloadItem.isBookType()) {
                queryIndex = true;
                maxOrder = downloadItem.getOrder();
            }
            if (!downloadItem.isFree()) {
                items.add(downloadItem);
            } else {
                // Free items are collected through CacheFiles.insertItem into their own list and
                // prepended as a block after the loop, so they lead all other items.
                CacheFiles.insertItem(pinnedItems, downloadItem);
            }
        }
        if (pinnedItems.size() > 0) {
            items.addAll(0, pinnedItems);
        }
    }

    public void setEditMode(boolean editMode) {
        // A repeated call with the same mode returns early, so the current selection is kept.
        if (editMode == this.editMode) {
            return;
        }
        this.editMode = editMode;

        // Leaving edit mode clears each item's selected flag; entering it keeps the flags, but
        // selectedItems is emptied either way.
        if (!editMode) {
            for (DownloadItem item : items) {
                item.setSelected(false);
            }
        }
        selectedItems.clear();

        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void reloadItems(@Nullable List<DownloadItem> itemList) {
        if (itemList == null) {
            return;
        }
        updateItems(itemList);
        notifyDataSetChanged();
    }

    public void addItemToTop(DownloadItem downloadItem) {
        items.add(0, downloadItem);
        // Inserts ahead of a book-type first item too, unlike addOrUpdateItem.
        notifyItemInserted(hasHeader ? 1 : 0);
    }

    public void addOrUpdateItem(@Nullable DownloadItem item) {
        if (item == null || items == null) {
            return;
        }

        int size = items.size();
        // An empty list takes the item as it is and adopts its order as maxOrder.
        if (size == 0) {
            items.add(item);
            maxOrder = item.getOrder();
            notifyItemInserted(hasHeader ? 1 : 0);
            return;
        }

        int index = -1;
        for (int i = 0; i < size; i++) {
            if (items.get(i).getId().equals(item.getId())) {
                index = i;
                break;
            }
        }

        // The new order is assigned whether or not the id is already present; an existing entry is
        // only replaced when it sits at index 0 and is book-type, otherwise nothing more happens.
        item.setOrder(--maxOrder);
        if (index < 0) {
            // A book-type first item keeps its slot, so the new item lands at index 1.
            if (items.get(0).isBookType()) {
                items.add(1, item);
                notifyItemInserted(hasHeader ? 2 : 1);
            } else {
                items.add(0, item);
                notifyItemInserted(hasHeader ? 1 : 0);
            }
            return;
        }

        if (index == 0) {
            DownloadItem secretInfo = items.get(0);
            if (secretInfo.isBookType()) {
                items.remove(0);
                items.add(0, item);
                notifyItemChanged(hasHeader ? 1 : 0);
            }
        }
    }

    public void removeItem(@Nullable DownloadItem item) {
        if (item == null || items == null) {
            return;
        }
        // Matching is by id, so a different instance with the same id is removed.
        int index = -1;
        for (int i = 0, size = items.size(); i < size; i++) {
            if (items.get(i).getId().equals(item.getId())) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(hasHeader ? index + 1 : index);
        }
    }

    @NonNull
    public List<DownloadItem> getItems() {
        return items;
    }

    public void deleteSelected(Context context) {
        List<DownloadItem> deleteList = new ArrayList<>();
        DownloadItem adItem = null;
        // The last selected book-type item seen is remembered so that it is dropped from the list
        // but not passed to the repository.
        for (DownloadItem item : items) {
            if (item.isSelected()) {
                deleteList.add(item);
                if (item.isBookType()) {
                    adItem = item;
                }
            }
        }

        if (deleteList.size() == 0) {
            return;
        }
        items.removeAll(deleteList);
        notifyDataSetChanged();

        if (adItem != null) {
            deleteList.remove(adItem);
        }
        ShelfRepository.getInstance().addAllToShelf(context, deleteList);
    }

    public void deleteItem(Context context, @Nullable DownloadItem item) {
        if (item == null) {
            return;
        }
        List<DownloadItem> deleteList = new ArrayList<>();
        deleteList.add(item);

        // removeAll drops every entry equal to the item, not only the first one.
        items.removeAll(deleteList);
        notifyDataSetChanged();
        ShelfRepository.getInstance().addAllToShelf(context, deleteList);
    }

    public void pinSelected() {
        int index = -1;
        for (int i = 0, size = items.size(); i < size; i++) {
            if (items.get(i).isSelected()) {
                index = i;
                break;
            }
        }
        // -1 (nothing selected) and 0 (already first) both leave the list unchanged.
        if (index <= 0) {
            return;
        }
        DownloadItem secretInfo = items.remove(index);

        // An item already holding maxOrder is still moved, but gets no new order, is not queued
        // for saving and stays selected.
        if (maxOrder != secretInfo.getOrder()) {
            secretInfo.setOrder(--maxOrder);
            secretInfo.setSelected(false);
            pendingSave.add(secretInfo);
        }

        // The check runs after removal, but since index was above 0 the front item seen here is
        // never the one being moved.
        if (items.get(0).isBookType()) {
            items.add(1, secretInfo);
        } else {
            items.add(0, secretInfo);
        }
        notifyDataSetChanged();
    }

    public void pinItem(@Nullable DownloadItem item) {
        if (item == null) {
            return;
        }
        // The lookup uses equals, unlike the id comparison in removeItem.
        int index = items.indexOf(item);
        if (index <= 0) {
            return;
        }
        DownloadItem secretInfo = items.remove(index);

        if (maxOrder != secretInfo.getOrder()) {
            secretInfo.setOrder(--maxOrder);
            secretInfo.setSelected(false);
            pendingSave.add(secretInfo);
        }

        if (items.get(0).isBookType()) {
            items.add(1, secretInfo);
        } else {
            items.add(0, secretInfo);
        }
        notifyDataSetChanged();
    }

    public void saveOrderChanges(Context context) {
        // The queue is handed over and then cleared, so each change is passed on only once.
        if (pendingSave.size() > 0) {
            ShelfRepository.getInstance().addPending(context, pendingSave);
            pendingSave.clear();
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fo, parent, false);
            return new HeaderHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.g1, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Adapter positions become list indexes by subtracting one when the header is shown; bind
        // receives that list index, not the adapter position.
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).bind(items.get(hasHeader ? position - 1 : position), hasHeader ? --position : position);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // The header row counts even when the list is empty.
        if (items != null) {
            count = hasHeader ? items.size() + 1 : items.size();
        } else {
            if (hasHeader) {
                count += 1;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hasHeader) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_ITEM;
    }

    public void updateItemProgress(String comicId, String progress) {
        int index = -1;
        for (int i = 0, size = items.size(); i < size; i++) {
            // Matches the comic id against each item's id and refreshes only that row.
            if (items.get(i).getId().equals(comicId)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            items.get(index).setProgressLabel(progress);
            notifyItemChanged(hasHeader ? index + 1 : index);
        }
    }

    private void selectItem(DownloadItem item) {
        // Book-type items can never be selected.
        if (item.isBookType()) {
            return;
        }
        item.setSelected(true);
        selectedItems.add(item);
        //通知编辑选中数变化
        if (editMode) {
            EventBus.getInstance().post(new ComicShelfEvent(4, selectedItems));
        }
    }

    private void deselectItem(DownloadItem item) {
        item.setSelected(false);
        selectedItems.remove(item);
        //通知编辑选中数变化
        if (editMode) {
            EventBus.getInstance().post(new ComicShelfEvent(4, selectedItems));
        }
    }

    private void selectAll() {
        // The list is rebuilt from scratch so items that were already selected are not added
        // twice.
        selectedItems.clear();
        for (DownloadItem item : items) {
            if (item.isBookType()) {
                continue;
            }
            item.setSelected(true);
            selectedItems.add(item);
        }
        notifyDataSetChanged();

        //通知编辑选中数变化
        if (editMode) {
            EventBus.getInstance().post(new ComicShelfEvent(4, selectedItems));
        }
    }

    private void deselectAll() {
        selectedItems.clear();
        for (DownloadItem item : items) {
            item.setSelected(false);
        }
        notifyDataSetChanged();

        //通知编辑选中数变化
        if (editMode) {
            EventBus.getInstance().post(new ComicShelfEvent(4, selectedItems));
        }
    }

    public void toggleSelectAll() {
        // Example: five items with a book-type item first give a selectable count of 4; with 4
        // selected the call clears all, otherwise it selects all four.
        if (selectedItems.size() == getSelectableCount()) {
            deselectAll();
        } else {
            selectAll();
        }
    }

    public int getSelectableCount() {
        int numOfBook = 0;
        if (items != null && items.size() > 0) {
            numOfBook = items.size();
            // Only a book-type item at index 0 is subtracted; book-type items elsewhere still
            // count.
            if (items.get(0).isBookType()) {
                numOfBook -= 1;
            }
        }
        return numOfBook;
    }

    public void restorePinned(String comicId) {
        DownloadItem pinnedItem = null;
        for (DownloadItem item : pinnedItems) {
            if (item.getId().equals(comicId)) {
                pinnedItem = item;
                break;
            }
        }

        if (pinnedItem != null) {
            pinnedItems.remove(pinnedItem);

            // Walks items until the first one that is not free and has an order above the original
            // order; free items are always counted, including this one, because its flag is
            // cleared only afterwards.
            int oriOrder = pinnedItem.getOrder();
            int insertIndex = 0;
            for (DownloadItem item : items) {
                if (!item.isFree() && item.getOrder() > oriOrder) {
                    break;
                }
                insertIndex++;
            }
            pinnedItem.setFree(0);

            // Example: with P (free, order 8), A (3), B (7), C (9), the walk stops at C, so
            // insertIndex is 3; removing P shifts the rest down, so index 3 - 1 = 2 gives A, B, P,
            // C. At 0 or 1 the item stays where it is and only the first row is refreshed.
            if (insertIndex <= 1) {
                notifyItemChanged(hasHeader ? 1 : 0);
            } else {
                //找到第一个order比原始大的非置顶项，排在它前面去；
                items.remove(pinnedItem);
                items.add(insertIndex - 1, pinnedItem);
                notifyDataSetChanged();
            }
        }
    }

    public void clearAll() {
        // Empties all four lists without notifying the view.
        items.clear();
        pinnedItems.clear();
        selectedItems.clear();
        pendingSave.clear();
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View rootView;
        private View updateBadge;
        private View checkBox;
        private CoverRoundedImageView coverView;
        private TextView titleView;
        private TextView descView;
        private BookLabelView tagView;
        private DownloadItem item;
        /**
         * List index of the bound item, passed to analytics on click.
         */
        private int position;
        @NonNull
        private StringBuilder summaryBuilder = new StringBuilder();

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            updateBadge = itemView.findViewById(R.id.has_update);
            checkBox = itemView.findViewById(R.id.check);
            coverView = itemView.findViewById(R.id.cover);
            titleView = itemView.findViewById(R.id.title);
            descView = itemView.findViewById(R.id.des);
            tagView = itemView.findViewById(R.id.hot_tag);
            final View coverContainer = itemView.findViewById(R.id.cover_container);
            coverContainer.setOnClickListener(this);
            coverContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The field is set directly and the selection restarts with only the pressed
                    // item, which selectItem reports because edit mode is already on; further long
                    // presses in edit mode are consumed with no effect.
                    if (!editMode) {
                        editMode = true;
                        EventBus.getInstance().post(new ComicShelfEvent(1));

                        selectedItems.clear();
                        selectItem(item);
                        notifyDataSetChanged();
                    }
                    return true;
                }
            });
        }

        public void bind(@NonNull DownloadItem item, int position) {
            this.position = position;
            this.item = item;
            titleView.setText(item.getTitle());
            // Book-type rows show recommend or spread text, depending on whether the action is 0.
            if (this.item.isBookType()) {
                if (this.item.getAction() == 0) {
                    descView.setText(R.string.common_recommend);
                } else {
                    descView.setText(R.string.common_spread);
                }
                rootView.setTag(StringDecoder.decode(new byte[]{}));
            } else if (item.isChecked())  {
                descView.setText(descView.getResources().getString(R.string.shelf_hot_hit, CommonUtils.formatCount(item.getHit())));
            } else {
                rootView.setTag(null);
                // Builds "progress/total": the progress label or the unread text, a slash, then
                // the section total when integrity is enabled and the total is positive, otherwise
                // the formatted latest value.
                summaryBuilder.setLength(0);
                String volume = item.getProgressLabel();
                if (TextUtils.isEmpty(volume)) {
                    summaryBuilder.append(titleView.getContext().getString(R.string.shelf_unread));
                } else {
                    summaryBuilder.append(volume);
                }
                summaryBuilder.append("/");
                int total = item.getTotalSection();
                if (item.isIntegrityEnabled() && total > 0) {
                    summaryBuilder.append(titleView.getContext().getString(R.string.home_total_section, total));
                } else {
                    summaryBuilder.append(CacheFiles.formatLatest(item.getLatest()));
                }
                descView.setText(summaryBuilder);
            }

            ImageLoader.loadImage(coverView, item.getCover(), R.drawable.xg);

            if (editMode) {
                coverView.setEditing(true);
                updateBadge.setVisibility(View.GONE);
                if (checkBox.getVisibility() != View.VISIBLE) {
                    checkBox.setVisibility(View.VISIBLE);
                }
                if (this.item.isSelected()) {
                    checkBox.setSelected(true);
                } else {
                    checkBox.setSelected(false);
                }
            } else {
                // INVISIBLE rather than GONE keeps the check box's space in the layout outside
                // edit mode.
                if (checkBox.getVisibility() != View.INVISIBLE) {
                    checkBox.setVisibility(View.INVISIBLE);
                }
                coverView.setEditing(false);
                // Outside edit mode the badge appears only for free items.
                if (item.isFree()) {
                    updateBadge.setVisibility(View.VISIBLE);
                } else {
                    updateBadge.setVisibility(View.GONE);
                }
            }
            // Only the first subject is shown as the tag.
            if (item.getSubjects() != null && item.getSubjects().length > 0) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(item.getSubjects()[0]);
            } else {
                tagView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(@NonNull View view) {
            if (view.getId() == R.id.cover_container) {
                if (editMode) {
                    // Book-type items ignore taps in edit mode.
                    if (item.isBookType()) {
                        return;
                    }

                    // The check box's selected state decides the toggle and is flipped here,
                    // because selectItem and deselectItem do not refresh the row.
                    if (checkBox.isSelected()) {
                        checkBox.setSelected(false);
                        deselectItem(item);
                    } else {
                        checkBox.setSelected(true);
                        selectItem(item);
                    }
                } else {
                    if (item != null) {
                        if (item.isBookType()) {
                            // The action URL is used when present, and the link URL otherwise.
                            if (TextUtils.isEmpty(item.getActionUrl())) {
                                ComicNavigator.dispatch(view.getContext(), item.getLinkUrl());
                            } else {
                                ComicNavigator.dispatch(view.getContext(), item.getActionUrl());
                            }

                            if (TextUtils.isEmpty(item.getId())) {
                                Analytics.resetAll(StringDecoder.decode(new byte[]{}), item.getId(), item.getLinkUrl(), item.getTitle());
                            } else {
                                Analytics.resetAll(StringDecoder.decode(new byte[]{}), item.getId(), item.getLinkUrl(), item.getTitle());
                            }
                        } else {
                            // Checked items also report a click whose type is 2 in secondary mode
                            // and 1 otherwise.
                            if (item.isChecked()) {
                                ClickStats.reportClick(StringDecoder.decode(new byte[]{}), new String[]{StringDecoder.decode(new byte[]{}),
                                        item.getId(), "type", CacheStore.isSecondaryMode() ? "2" : "1"});
                            }
                            ComicDetailActivity.start(view.getContext(), item, StringDecoder.decode(new byte[]{}));
                            Analytics.resetAll("", item.getId(), String.valueOf(position));
                        }
                    }
                }
            }
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
