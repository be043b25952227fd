/*
 * Adapts a list of DownloadItem into shelf cards for a RecyclerView and adds an edit mode for
 * picking several cards at once. The list is held by reference, so callers and the adapter see the
 * same changes. Selection is stored twice, as each item's selected flag and as selectedItems, and
 * the select and deselect helpers keep the two in step. In edit mode every selection change posts
 * a ComicShelfEvent with code 8 through ObjectRegistry, and removing the selection posts code 11
 * with the removed ids. Outside edit mode a tap opens ComicDetailActivity and records an Analytics
 * call.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtazo.util.ComicShelfEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.widget.CoverRoundedImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ComicShelfAdapter extends RecyclerView.Adapter {
    @Nullable
    List<DownloadItem> items;
    @NonNull
    private List<DownloadItem> selectedItems = new LinkedList<>();
    /**
     * Decides whether bind shows checkboxes or read buttons and whether a row tap selects or
     * opens.
     */
    private boolean inEditMode;

    public ComicShelfAdapter(List<DownloadItem> items) {
        this.items = items;
    }

    /**
     * Matches by id with equals, not by identity. For example, with ids [a, b, c], adding c finds
     * pos 2, removes it and inserts it at 0, giving [c, a, b]. A new id is inserted at 0. If the
     * id is already at 0 nothing changes, and the passed object is not stored.
     */
    public void addOrMoveToTop(@Nullable DownloadItem item) {
        if (item == null || items == null) {
            return;
        }
        int pos = -1;
        int size = items.size();
        for (int i = 0; i < size; i++){
            if (items.get(i).getId().equals(item.getId())) {
                pos = i;
                break;
            }
        }
        if (pos < 0) {
            items.add(0, item);
            notifyItemInserted(0);
        } else if (pos > 0) {
            // Each change is reported right after it is made, so RecyclerView's view of positions
            // matches the list at every step.
            items.remove(pos);
            notifyItemRemoved(pos);
            items.add(0, item);
            notifyItemInserted(0);
        }
    }

    /**
     * A null argument is ignored and the current list stays in use.
     */
    public void setItems(@Nullable List<DownloadItem> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the shared list itself, so a caller holding that list sees it emptied too.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.g2, parent, false);
        return new ShelfViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ShelfViewHolder) holder).bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Only the first item with that id gets the label. If no id matches, nothing is refreshed.
     */
    public void updateChapter(String id, String chapterName) {
        int pos = -1;
        int size = items.size();
        for (int i = 0; i < size; i++){
            if (items.get(i).getId().equals(id)) {
                pos = i;
                break;
            }
        }
        if (pos >= 0) {
            items.get(pos).setProgressLabel(chapterName);
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when the mode is unchanged. On leaving edit mode, every item's flag is cleared.
     * Both directions empty selectedItems and rebind all rows so checkboxes and read buttons
     * switch.
     */
    public void setEditMode(boolean enter) {
        if (enter == inEditMode) {
            return;
        }
        inEditMode = enter;
        if (!inEditMode) {
            for (DownloadItem item : items) {
                item.setSelected(false);
            }
        }
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public boolean isInEditMode() {
        return inEditMode;
    }


    @Nullable
    public List<DownloadItem> getItems() {
        return items;
    }

    /**
     * Does not rebind the row. The caller either toggles the checkbox itself or refreshes the
     * whole list.
     */
    private void selectItem(DownloadItem item) {
        item.setSelected(true);
        selectedItems.add(item);
        if (inEditMode) {
            ObjectRegistry.getInstance().post(new ComicShelfEvent(8, selectedItems));
        }
    }

    private void deselectItem(DownloadItem item) {
        item.setSelected(false);
        selectedItems.remove(item);
        if (inEditMode) {
            ObjectRegistry.getInstance().post(new ComicShelfEvent(8, selectedItems));
        }
    }

    private void selectAll() {
        // Cleared first so that items already selected are not added twice.
        selectedItems.clear();
        DownloadItem item;
        for (DownloadItem i : items){
            item = i;
            item.setSelected(true);
            selectedItems.add(item);
        }
        notifyDataSetChanged();
        if (inEditMode) {
            ObjectRegistry.getInstance().post(new ComicShelfEvent(8, selectedItems));
        }
    }

    private void deselectAll() {
        selectedItems.clear();
        for (DownloadItem item : items) {
            item.setSelected(false);
        }
        notifyDataSetChanged();
        if (inEditMode) {
            ObjectRegistry.getInstance().post(new ComicShelfEvent(8, selectedItems));
        }
    }

    /**
     * Works by comparing counts. With 5 items and 5 selected, all are deselected; with 3 of 5
     * selected, all are selected.
     */
    public void toggleSelectAll() {
        if (selectedItems.size() == items.size()) {
            deselectAll();
        } else {
            selectAll();
        }
    }

    public void removeSelectedItems(Context context) {
        List<DownloadItem> removedItems = new ArrayList<>();
        // The selection is read from the item flags, not from selectedItems.
        for (DownloadItem item : items) {
            if (item.isSelected()) {
                removedItems.add(item);
            }
        }

        // With nothing selected, the method returns before touching the repository or posting an
        // event.
        if (removedItems.size() == 0) {
            return;
        }
        items.removeAll(removedItems);
        notifyDataSetChanged();

        List<String> removeIds = new ArrayList<>();
        for (DownloadItem item : removedItems) {
            removeIds.add(item.getId());
        }

        // The ids go to the repository along with the context, and then the same id list is posted
        // with code 11.
        ShelfRepository.getInstance().removeHistory(context, removeIds);
        ObjectRegistry.getInstance().post(new ComicShelfEvent(11, removeIds));
    }

    /**
     * Keeps the row's views together with the item and position from the last bind. A single
     * listener serves the row and its read button, and onClick tells them apart by view id.
     */
    public class ShelfViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CheckBox checkBox;
        private CoverRoundedImageView coverImage;
        private TextView titleView;
        private TextView updateView;
        private TextView continueView;
        private TextView readButton;
        private DownloadItem item;
        private int position;

        public ShelfViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.check);
            coverImage = (CoverRoundedImageView) itemView.findViewById(R.id.cover);
            titleView = (TextView) itemView.findViewById(R.id.title);
            updateView = (TextView) itemView.findViewById(R.id.update);
            continueView = (TextView) itemView.findViewById(R.id.read_continue);
            readButton = (TextView) itemView.findViewById(R.id.read_btn);
            readButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
            // A long press enters edit mode only when the adapter is not already in it. It posts
            // code 1, resets the selection to this row alone and rebinds every row. In edit mode
            // it returns false, so the press is not consumed.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!inEditMode) {
                        inEditMode = true;
                        ObjectRegistry.getInstance().post(new ComicShelfEvent(1));
                        selectedItems.clear();
                        selectItem(item);
                        notifyDataSetChanged();
                        return true;
                    }
                    return false;
                }
            });
        }

        public void bind(@NonNull DownloadItem item, int position) {
            // The position and item are saved here for the click handlers, since holders are
            // reused for other rows.
            this.position = position;
            this.item = item;
            ImageLoader2.loadImage(coverImage, item.getCover(), R.drawable.xe);
            titleView.setText(item.getTitle());
            int totalSection = this.item.getTotalSection();
            // The total-section text is used only when integrity is enabled and the count is above
            // 0; otherwise the latest value is formatted.
            if (this.item.isIntegrityEnabled() && totalSection > 0) {
                updateView.setText(updateView.getContext().getString(R.string.home_total_section, totalSection));
            } else {
                updateView.setText(CacheFiles.formatLatest(item.getLatest()));
            }
            String p = AppUtils.formatSectionTitle(item.getProgressLabel());
            // If the formatted progress label is empty, the start-reading text is shown instead of
            // the continue text.
            if (TextUtils.isEmpty(p)) {
                continueView.setText(R.string.detail_start_read);
            } else {
                continueView.setText(continueView.getContext().getString(R.string.shelf_continue_read, p));
            }

            if (inEditMode) {
                // Visibility is only set when it differs from the current state, which saves
                // redundant calls on each rebind.
                if (checkBox.getVisibility() != View.VISIBLE) {
                    checkBox.setVisibility(View.VISIBLE);
                }
                if (readButton.getVisibility() == View.VISIBLE) {
                    readButton.setVisibility(View.GONE);
                }
            } else {
                if (checkBox.getVisibility() != View.GONE) {
                    checkBox.setVisibility(View.GONE);
                }
                if (readButton.getVisibility() != View.VISIBLE) {
                    readButton.setVisibility(View.VISIBLE);
                }
            }
            // Set from the item's flag on every bind, so a reused holder never keeps the previous
            // row's check state.
            checkBox.setChecked(this.item.isSelected());
        }

        @Override
        public void onClick(@NonNull View v) {
            switch (v.getId()) {
                // This case matches a row tap only if the inflated root view has the id root.
                case R.id.root:
                    if (inEditMode) {
                        // The checkbox's current state decides the direction: an unchecked box
                        // becomes checked and selects the item, and a checked one deselects it.
                        boolean checked = checkBox.isChecked();
                        checkBox.setChecked(!checked);
                        if (!checked) {
                            selectItem(item);
                        } else {
                            deselectItem(item);
                        }
                    } else {
                        if (item != null) {
                            ComicDetailActivity.start(v.getContext(), item, ByteStringDecoder.decode(new byte[]{}));
                            Analytics.resetAll("", item.getId(), String.valueOf(position));
                        }
                    }
                    break;
                case R.id.read_btn:
                    if (item != null) {
                        // Same as a row tap, except for the extra true argument passed to start.
                        ComicDetailActivity.start(v.getContext(), item, ByteStringDecoder.decode(new byte[]{}), true);
                        Analytics.resetAll("", item.getId(), String.valueOf(position));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
