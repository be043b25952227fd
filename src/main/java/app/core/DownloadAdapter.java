/*
 * Adapter for a RecyclerView list of download items that supports an edit mode with
 * multi-selection. The click and long-click listeners are shared by every row holder and find
 * their item through the holder stored in the view's tag. In edit mode, a click toggles the item's
 * id in selectedIds and posts a ShelfDownloadItemCheckEvent carrying the total size of the
 * selected items. Outside edit mode, a click opens the item's task list. setData, setEditMode,
 * selectAll and deselectAll all reset selectedIds. applyPayload updates a single row from a
 * payload object without a full rebind.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valtazo.util.EnterEditEvent;
import com.valtazo.util.ShelfDownloadItemCheckEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.DownloadTaskListActivity;
import com.netease.cartoonreader.view.ItemViewShelfDLoadList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadAdapter extends RecyclerView.Adapter {
    /**
     * Payload codes come in two groups. Codes read from the first slot of a long[] payload are
     * PAYLOAD_0, PAYLOAD_1 and PAYLOAD_2A. Codes sent as an Integer are PAYLOAD_1B through
     * PAYLOAD_5. The groups share values (1 and 2), so a payload's Java type is what tells them
     * apart.
     */
    public static final int PAYLOAD_0 = 0;
    public static final int PAYLOAD_1 = 1;
    public static final int PAYLOAD_1B = 1;
    public static final int PAYLOAD_2A = 2;
    public static final int PAYLOAD_2B = 2;
    public static final int PAYLOAD_3 = 3;
    public static final int PAYLOAD_4 = 4;
    public static final int PAYLOAD_5 = 5;

    @NotNullable
    private List<String> selectedIds;

    private boolean editMode;

    @NotNullable
    private View.OnClickListener itemClickListener;

    @NotNullable
    private View.OnLongClickListener itemLongClickListener;

    @Nullable2
    private List<DownloadItem> items;

    @Nullable2
    private Map<String, long[]> sizeMap;

    public DownloadAdapter(List<DownloadItem> items, Map<String, long[]> sizeMap) {
        this.selectedIds = new ArrayList<>();
        this.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the holder set in bind, so the position is read at click time and is
                // not captured when the listener is built.
                int pos = ((RecyclerView.ViewHolder) view.getTag()).getAdapterPosition();
                DownloadItem item = DownloadAdapter.this.items.get(pos);

                if (DownloadAdapter.this.isEditMode()) {
                    if (view instanceof ItemViewShelfDLoadList) {
                        // allSelectState is 0 for a partial selection, 1 when the click selected
                        // the last remaining item, and 2 when it cleared the last selected one.
                        int allSelectState = 0;

                        if (((ItemViewShelfDLoadList) view).toggleChecked()) {
                            DownloadAdapter.this.selectedIds.add(item.getId());

                            if (DownloadAdapter.this.isAllSelected()) {
                                allSelectState = 1;
                            }
                        } else {
                            DownloadAdapter.this.selectedIds.remove(item.getId());

                            if (DownloadAdapter.this.isNoneSelected()) {
                                allSelectState = 2;
                            }
                        }

                        // The event carries the selected count and the size summed over every
                        // selected id, recomputed on each toggle.
                        EventBus.getInstance().post(new ShelfDownloadItemCheckEvent(1,
                                DownloadAdapter.this.calcTotalSize(view.getContext()),
                                DownloadAdapter.this.selectedIds.size(), allSelectState));
                    }
                } else {
                    DownloadTaskListActivity.start(view.getContext(), item);
                    CompatStubs.resetAll("", item.getId(), Integer.toString(pos));
                }
            }
        };
        this.itemLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long press itself never changes editMode. It posts the enter-edit event and
                // then replays a click on the row. If the event's handling switches edit mode on
                // before the click runs, that click selects the pressed row. Returning true
                // consumes the long press.
                if (!DownloadAdapter.this.isEditMode()) {
                    EventBus.getInstance().post(new EnterEditEvent());

                    if (view instanceof ItemViewShelfDLoadList) {
                        view.performClick();
                    }
                }
                return true;
            }
        };
        this.setData(items, sizeMap);
    }

    /**
     * Any mode switch drops the selection and rebinds every row, so the check state and edit
     * controls follow the new mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        this.selectedIds.clear();
        this.notifyItemRangeChanged(0, this.getItemCount());
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    public void selectAll(Context context) {
        this.selectedIds.clear();

        // Selection is rebuilt from items in list order, so afterwards its size equals
        // items.size() and isAllSelected holds.
        for (DownloadItem item : this.items) {
            this.selectedIds.add(item.getId());
        }

        this.notifyItemRangeChanged(0, this.getItemCount());
        EventBus.getInstance().post(new ShelfDownloadItemCheckEvent(1,
                this.calcTotalSize(context), this.selectedIds.size(), 1));
    }

    public void deselectAll(Context context) {
        this.selectedIds.clear();
        this.notifyItemRangeChanged(0, this.getItemCount());
        // The total size is computed after clearing, so it is always 0 here.
        EventBus.getInstance().post(new ShelfDownloadItemCheckEvent(1,
                this.calcTotalSize(context), 0, 2));
    }

    /**
     * Compares counts only. An empty list with no selection counts as all selected.
     */
    public boolean isAllSelected() {
        return this.items.size() == this.selectedIds.size();
    }

    public boolean isNoneSelected() {
        return this.selectedIds.size() == 0;
    }

    @NotNullable
    public List<String> getSelectedIds() {
        return this.selectedIds;
    }

    /**
     * A null argument keeps the current collection object but empties it, and creates a new one
     * only if none exists yet. After this call items and sizeMap are therefore never null. The
     * selection is always reset because old ids may no longer match any row.
     */
    public void setData(@Nullable2 List<DownloadItem> items, @Nullable2 Map<String, long[]> sizeMap) {
        if (items != null) {
            this.items = items;
        } else if (this.items != null) {
            this.items.clear();
        } else {
            this.items = new ArrayList<>();
        }

        if (sizeMap != null) {
            this.sizeMap = sizeMap;
        } else if (this.sizeMap != null) {
            this.sizeMap.clear();
        } else {
            this.sizeMap = new HashMap<>();
        }

        // No notify call is made here, so the caller must refresh the list after new data.
        this.selectedIds.clear();
    }

    @NotNullable
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent and then sized to the full screen width, because no
        // parent layout params apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.i7, null);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                parent.getContext().getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        itemView.setLayoutParams(params);

        return new DownloadItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DownloadItemHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    private long calcTotalSize(Context context) {
        long result = 0;

        // An empty selection returns 0 without touching the database or the download manager.
        if (this.selectedIds.size() == 0) {
            return result;
        }

        for (String id : this.selectedIds) {
            result += this.calcItemSize(context, id);
        }

        return result;
    }

    private long calcItemSize(Context context, String bookId) {
        // An item's size is the sum of the database's count for the id and the amount the download
        // manager reports as downloaded.
        return DownloadDbHelper.sumCount(context, bookId) + DownloadManager.getInstance().getDownloaded(bookId);
    }

    class DownloadItemHolder extends RecyclerView.ViewHolder {

        private ItemViewShelfDLoadList itemView;

        public DownloadItemHolder(@NotNullable View itemView) {
            super(itemView);
            // Listeners go on the inner content view, not the root. That view is also the one
            // whose tag bind sets, which is what the shared click listener reads.
            this.itemView = (ItemViewShelfDLoadList) itemView.findViewById(R.id.content);
            this.itemView.setOnClickListener(DownloadAdapter.this.itemClickListener);
            this.itemView.setOnLongClickListener(DownloadAdapter.this.itemLongClickListener);
        }

        public void bind(int position) {
            DownloadItem item = DownloadAdapter.this.items.get(position);

            this.itemView.setTag(this);
            // The row's checked state comes from selectedIds and its sizes from sizeMap by id. An
            // id missing from the map passes null.
            this.itemView.bind(item, this,
                    DownloadAdapter.this.editMode,
                    DownloadAdapter.this.selectedIds.contains(item.getId()),
                    DownloadAdapter.this.sizeMap.get(item.getId()));
        }

        public void applyPayload(Object msg) {
            // A long[] payload is dispatched on its first slot, and the remaining two values are
            // passed on. For example, {2, a, b} calls onDownloadUpdate with {a, b}. Arrays of any
            // other length are ignored.
            if (msg instanceof long[]) {
                // long[] payloads carry {type, value, value}
                long[] data = (long[]) msg;

                if (data.length != 3) {
                    return;
                }

                long[] realData = {data[1], data[2]};

                switch ((int) data[0]) {
                    case PAYLOAD_1:
                        this.itemView.onDownloadStart(realData);
                        break;
                    case PAYLOAD_2A:
                        this.itemView.onDownloadUpdate(realData);
                        break;
                    case PAYLOAD_0:
                        this.itemView.updateProgress(realData);
                        break;
                    default:
                        break;
                }
            } else if (msg instanceof Integer) {
                // Integer payloads carry no data. Codes 4 and 5 set the check mark directly, and 3
                // re-reads the adapter's current edit mode.
                switch ((int) msg) {
                    case PAYLOAD_1B:
                        this.itemView.refreshDownloadState();
                        break;
                    case PAYLOAD_2B:
                        this.itemView.refreshContinue();
                        break;
                    case PAYLOAD_3:
                        this.itemView.setEditMode(DownloadAdapter.this.editMode);
                        break;
                    case PAYLOAD_4:
                        this.itemView.setChecked(true);
                        break;
                    case PAYLOAD_5:
                        this.itemView.setChecked(false);
                        break;
                    default:
                        break;
                }
            } else if (msg instanceof Boolean) {
                // A Boolean payload is the running flag for this row's download.
                this.itemView.setDownloadRunning((boolean) msg);
            }
        }
    }
}
