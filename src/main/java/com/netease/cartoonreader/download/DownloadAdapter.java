/*
 * Turns the screen's task list into rows, offsetting each task by one for the header. The row type
 * comes from the task's record: a nonzero download state gives a DownloadTaskView row, anything
 * else a plain title row. The checked list is the edit-mode selection; it is filled by row clicks
 * or selectAll and read back through getCheckedCount, getSelectedSize and getTasks. Header buttons
 * and task clicks go to the Listener. The list is the caller's own, so after changing it the
 * caller must send the matching notify call.
 */
package com.netease.cartoonreader.download;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.DownloadTaskView;

import java.util.ArrayList;
import java.util.List;

import app.core.DownloadRecord;
import app.core.DownloadTask;

/**
 * The chapter download tasks of one comic (the download task list screen): position 0 is a header
 * with the start/pause-all button and the add-chapters button, task i stands at position i + 1.
 * Tasks whose record has download state 0 are section titles. In edit mode a click checks a task.
 */
public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Hears the header's buttons and the clicks on tasks (position: the adapter position). */
    public interface Listener {
        void onAddClicked();

        void onItemAction(boolean isSelectedAction, int position);

        void onBookShelfToggled(boolean selectAll);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TASK = 1;
    private static final int TYPE_SECTION = 2;
    /** Bulk types as the screen gives them: nothing to start or pause, downloading, paused. */
    private static final int BULK_DOWNLOADING = 1;
    private static final int BULK_PAUSED = 2;

    private final List<DownloadTask> tasks;
    /**
     * Filled and emptied through List.add, contains and remove. reset must be called once tasks
     * are deleted so that they drop out of the checked list.
     */
    private final List<DownloadTask> checked = new ArrayList<>();
    /**
     * Only BULK_DOWNLOADING and BULK_PAUSED show the header's bulk button.
     */
    private int bulkType;
    private boolean editMode;
    /**
     * The chapter id whose task row is bound as readable.
     */
    private String selectedId;
    private Listener listener;

    public DownloadAdapter(int bulkType, List<DownloadTask> tasks) {
        this.bulkType = bulkType;
        this.tasks = tasks;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /** Changes the header's bulk type; true when it changed. */
    public boolean setBulkType(int bulkType) {
        // Lets the caller skip redrawing the header when nothing changed.
        if (this.bulkType == bulkType) {
            return false;
        }
        this.bulkType = bulkType;
        return true;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public DownloadTask getTask(int position) {
        // Takes an adapter position, which must be at least 1; the header at 0 has no task.
        return tasks.get(position - 1);
    }

    public int getTaskCount() {
        return tasks.size();
    }

    /** The rows shown: the header and the tasks, none while there is no task. */
    public int getSelectedCount() {
        return getItemCount();
    }

    public int getCheckedCount() {
        return checked.size();
    }

    /** Whether every task that can be checked is checked. */
    public boolean isEnabled() {
        int checkable = 0;
        for (DownloadTask task : tasks) {
            if (isCheckable(task)) {
                checkable++;
            }
        }
        // With 5 tasks, 2 of them section titles, this is true only when the other 3 are all
        // checked; with no checkable task it is false.
        return checkable > 0 && checked.size() == checkable;
    }

    /** The checked tasks' size in bytes, in the quality each was downloaded in. */
    public int getSelectedSize() {
        int size = 0;
        for (DownloadTask task : checked) {
            DownloadRecord record = task.getRecord();
            // Type 1 adds the record's full size, any other type its small size. For example, a
            // type 1 task of 30000 plus a type 2 task with small size 12000 gives 42000.
            size += task.getType() == 1 ? record.getSize() : record.getSmallSize();
        }
        return size;
    }

    /** The checked tasks. */
    public List<DownloadTask> getTasks() {
        return new ArrayList<>(checked);
    }

    public void selectAll() {
        // Clearing first keeps tasks that were already checked from being added twice.
        checked.clear();
        for (DownloadTask task : tasks) {
            if (isCheckable(task)) {
                checked.add(task);
            }
        }
        refresh();
    }

    public void clearSelection() {
        checked.clear();
        refresh();
    }

    /** Forgets the checked tasks (after they were deleted). */
    public void reset() {
        checked.clear();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void notifyFrom(int position) {
        notifyItemChanged(position);
    }

    public void markRange(int start, int count) {
        notifyItemRangeChanged(start, count);
    }

    public void appendRange(int start, int count) {
        notifyItemRangeInserted(start, count);
    }

    public void notifyRange(int start, int count) {
        notifyItemRangeRemoved(start, count);
    }

    private static boolean isCheckable(DownloadTask task) {
        // Section titles (state 0) and tasks without a record both count as not checkable.
        return task.getRecord() != null && task.getRecord().getDownloadState() != 0;
    }

    @Override
    public int getItemCount() {
        // An empty list shows no header either.
        return tasks.isEmpty() ? 0 : tasks.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // Evaluated on each call, so a record that changes state changes its row type after a
        // notify.
        return isCheckable(getTask(position)) ? TYPE_TASK : TYPE_SECTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout = viewType == TYPE_HEADER ? R.layout.download_task_header
                : viewType == TYPE_TASK ? R.layout.download_task_item : R.layout.download_task_section;
        View view = inflater.inflate(layout, parent, false);
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(view);
        }
        // Section rows need no behaviour, so an anonymous holder wraps the inflated view, which
        // binding uses as a TextView.
        return viewType == TYPE_TASK ? new TaskHolder(view) : new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bind();
        } else if (holder instanceof TaskHolder) {
            DownloadTask task = getTask(position);
            // Only the task whose chapter id equals selectedId is readable; a null selectedId
            // marks none.
            boolean canRead = selectedId != null && selectedId.equals(task.getRecord().getChapterId());
            ((DownloadTaskView) holder.itemView).bind(task, editMode, canRead, checked.contains(task));
        } else {
            ((TextView) holder.itemView).setText(getTask(position).getRecord().getTitle());
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView bulkView;

        HeaderHolder(View view) {
            super(view);
            bulkView = view.findViewById(R.id.download_task_bulk);
            bulkView.setOnClickListener(this);
            view.findViewById(R.id.download_task_add).setOnClickListener(this);
        }

        void bind() {
            // The label offers the opposite of the current state: pause all while downloading,
            // start all while paused.
            bulkView.setVisibility(bulkType == BULK_DOWNLOADING || bulkType == BULK_PAUSED ? View.VISIBLE : View.GONE);
            bulkView.setText(bulkType == BULK_DOWNLOADING ? R.string.download_task_pause_all : R.string.download_task_start_all);
        }

        @Override
        public void onClick(View v) {
            // Header clicks are ignored in edit mode.
            if (listener == null || editMode) {
                return;
            }
            if (v.getId() == R.id.download_task_add) {
                listener.onAddClicked();
            } else {
                // Passes true while the bulk type is downloading and false while it is paused.
                listener.onBookShelfToggled(bulkType == BULK_DOWNLOADING);
            }
        }
    }

    class TaskHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TaskHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition gives RecyclerView.NO_POSITION (-1) while the holder is not bound
            // to a position; that and the header's 0 are ignored.
            if (position < 1) {
                return;
            }
            if (editMode) {
                DownloadTask task = getTask(position);
                // The checked list follows what toggleChecked returns: the task is added on true
                // and removed on false.
                if (((DownloadTaskView) itemView).toggleChecked()) {
                    checked.add(task);
                } else {
                    checked.remove(task);
                }
            }
            if (listener != null) {
                // Reported both in and out of edit mode, after the checked list is updated, so the
                // listener reads counts that already include this click.
                listener.onItemAction(editMode, position);
            }
        }
    }
}
