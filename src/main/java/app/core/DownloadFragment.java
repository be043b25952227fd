/*
 * Shows the download list and deletes selected entries in the background. The list holds comics
 * with queued chapter tasks plus comics with finished chapters in the download database, under a
 * storage usage line and bar. The items list and sizeMap are handed to the adapter in
 * setupAdapter, and each later change to items is followed by a notify call or a new adapter.
 * EventBus handlers are registered in onCreate and unregistered in onDestroy. They refresh single
 * rows, add new items or drop removed ones as downloads progress.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtazo.util.AddNewDownloadEvent;
import com.valtazo.util.AllStateChangeEvent;
import com.valtazo.util.ComicShelfEvent;
import com.valtazo.util.DownLoadProgressEvent;
import com.valtazo.util.DownloadBookEvent;
import com.valtazo.util.DownloadPathChangedEvent;
import com.valtazo.util.DownlodaCopyEvent;
import com.valtazo.util.ShelfDownloadItemCheckEvent;
import com.valtazo.util.StorageCapacityChangedEvent;
import com.valtazo.util.TaskListDelEvent;
import com.valtazo.util.ZipSizeEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.LoadingStateContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadFragment extends BaseFragment {

    @Nullable
    private LoadingStateContainer loadingState;

    private View emptyView;

    private TextView sizeText;

    private ProgressBar sizeProgress;

    /**
     * Rows in display order. The list is filled only right before setupAdapter creates the
     * adapter, so a found index means adapter is set.
     */
    private List<DownloadItem> items;

    private DownloadAdapter adapter;

    /**
     * Size of the download directory, used as the progress bar's denominator; 0 means it has not
     * been measured yet.
     */
    private long totalSize = 0;

    /**
     * Per item id: [0] is the database sum for the item, [1] is the download manager's running
     * total.
     */
    private Map<String, long[]> sizeMap;

    private RecyclerView recyclerView;

    /**
     * Last state seen by the scroll listener; progress refreshes are skipped while it is settling.
     */
    private int scrollState;

    private ViewStub loadingStub;

    /**
     * Gap in ms within which repeated progress events for the same item do not refresh its row.
     */
    private static final int DOUBLE_CLICK_INTERVAL_MS = 300;

    /**
     * With lastRefreshTime, this records the last progress refresh for the throttle in the
     * progress handler.
     */
    private String lastDownloadKey;

    /**
     * Set while a delete runs and cleared by the dialog's dismiss listener; while it shows,
     * edit-mode changes are ignored.
     */
    @Nullable
    private Dialog progressDialog;

    private long lastRefreshTime;

    @NotNull
    public static DownloadFragment newInstance() {
        return new DownloadFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.register(this);
        items = new ArrayList<DownloadItem>();
        sizeMap = new HashMap<String, long[]>();
        // Measured once at creation; updateSizeText measures again only when this is 0.
        totalSize = FileSizeUtil.getDirSize(CacheStore.getStringWithContext(getActivity().getApplicationContext()));
    }

    public void reportPageView() {
        Analytics.resetAll(StringDecoder.decode(new byte[]{103, 52, 40, 54, 53}));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.f7, container, false);
        initViews(view);
        return view;
    }

    private void initViews(@Nullable final View view) {
        if (view == null) return;
        loadingStub = ((ViewStub) view.findViewById(R.id.loading_state_stub));
        boolean scheduled = false;
        boolean copyData = CacheFiles.isStorageReady() && CacheStore.flag36();
        boolean initUnDownload = DownloadCopyUtil.getIsInitUnDownload();
        // scheduleCalcSize runs only when both flags are false, and because it returns true, the
        // loading branch is taken every time. The list is then filled when DownlodaCopyEvent
        // arrives.
        if (copyData || initUnDownload || scheduleCalcSize()) {
            final View state = loadingStub.inflate();
            loadingState = (LoadingStateContainer) state.findViewById(R.id.loading_state);
            // The copy tip shows when data is being copied; otherwise the init tip shows.
            loadingState.showLoadingText(copyData ? R.string.download_manager_download_data_copy_tip : R.string.download_manager_download_data_init_tip);
        } else {
            scheduled = true;
            loadingState = null;
        }
        emptyView = view.findViewById(R.id.empty_view);
        ((TextView) emptyView.findViewById(R.id.pulllist_error_text)).setText(R.string.download_manager_nocontent_kawayi);
        emptyView.setVisibility(View.GONE);
        recyclerView = (RecyclerView) view.findViewById(R.id.listview);
        // With no animator, the frequent notifyItemChanged calls from progress events redraw rows
        // without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
            }
        });

        sizeProgress = (ProgressBar) view.findViewById(R.id.size_progress);
        sizeText = (TextView) view.findViewById(R.id.size_text);
        // Without an adapter yet, only the size text is shown.
        if (scheduled) {
            items.addAll(loadItems());
            setupAdapter();
        } else {
            updateSizeText();
        }
    }

    private boolean scheduleCalcSize() {
        // Starts initUnDownloadTask on the pool; the return value does not depend on that work.
        ThreadPool.getInstance().execute(() -> refreshStorage());
        return true;
    }

    private void refreshStorage() {
        DownloadCopyUtil.initUnDownloadTask(getContext());
    }

    private void updateSizeText() {
        final Context context = getActivity();
        if (context == null) return;

        final String path = CacheStore.getStringWithContext(context.getApplicationContext());
        // The directory is measured again only when no total is known.
        if (totalSize == 0) {
            totalSize = FileSizeUtil.getDirSize(path);
        }
        // The capacity is the second number in the text; the bar divides by totalSize instead.
        final long size = FileSizeUtil.getStorageCapacity(path);
        if (items.size() == 0) {
            sizeText.setText(String.format(getString(R.string.download_manager_size_progress), "0K", FileSizeUtil.formatSize(size)));
            sizeProgress.setProgress(0);
        } else {
            long downloaded = 0;
            for (DownloadItem item : items) {
                downloaded += DownloadDbHelper.sumCount(getActivity(), item.getId());
            }
            sizeText.setText(String.format(getString(R.string.download_manager_size_progress), FileSizeUtil.formatSize(downloaded), FileSizeUtil.formatSize(size)));
            long total = totalSize;
            // If the directory measure gave 0 or less, the bar divides by downloaded itself, which
            // gives 100%.
            if (total <= 0) {
                total = downloaded;
            }
            float progress = downloaded == 0 ? 0 : downloaded * 100.0f / total;
            int percent;
            // A nonzero share under 1% shows as 1 so the bar is not empty while anything is
            // downloaded. For example, 5 of 1000 gives 0.5, shown as 1, and 250 of 1000 gives 25.
            if ((progress > 0) && (progress < 1)) {
                percent = 1;
            } else {
                percent = (int) progress;
            }
            sizeProgress.setProgress(percent);
        }
    }

    public void setEditMode(final boolean editing) {
        // Ignored while the delete dialog shows, so the mode can't change in the middle of a
        // delete.
        if (progressDialog != null && progressDialog.isShowing()) return;

        if (adapter != null) {
            adapter.setEditMode(editing);
        }
    }

    public boolean isEditing() {
        return adapter != null && adapter.isEditMode();
    }

    public void selectAll() {
        if (adapter != null) {
            adapter.selectAll(getActivity());
        }
    }

    public void unselectAll() {
        if (adapter != null) {
            adapter.deselectAll(getActivity());
        }
    }

    public boolean hasSelected() {
        // Based on the row count alone, so this is true whenever any row exists.
        return adapter != null && adapter.getItemCount() > 0;
    }

    public boolean deleteSelected() {
        boolean result = false;
        if (adapter != null) {
            final List<String> ids = adapter.getSelectedIds();
            if (!ids.isEmpty()) {
                // True when every listed item is selected. It is computed before the asynchronous
                // delete, which this method does not wait for. An empty selection starts no task
                // and returns false.
                result = ids.size() == items.size();
                new DeleteTask().execute(ids);
            }
        }
        return result;
    }


    /**
     * Runs on the DeleteTask background thread. Without queued tasks, all of the item's rows are
     * deleted. Otherwise queued chapters are dequeued and deleted, then the remaining records are
     * deleted by key. The manager's downloaded state is cleared in both cases.
     */
    private void removeDownloadItem(String itemId) {
        // Delete waiting tasks if we have them.
        final Map<String, List<DownloadTask>> queued = DownloadManager.getInstance().getQueued();
        final List<DownloadTask> tasks = queued.get(itemId);

        if ((tasks == null) || (tasks.size() == 0)) {
            removeDownloads(itemId);
        } else {
            // Chapter ids come from this snapshot taken before removeTasks, so they do not depend
            // on what removeTasks does to the queued list.
            final List<DownloadTask> toDelete = new ArrayList<DownloadTask>(tasks);
            DownloadManager.getInstance().removeTasks(tasks);
            Map<String, List<String>> chapters = new HashMap<String, List<String>>(1);
            List<String> cids = new ArrayList<String>(toDelete.size());
            for (DownloadTask task : toDelete) {
                cids.add(task.getRecord().getChapterId());
            }
            chapters.put(itemId, cids);
            DownloadDbHelper.deleteMap(getActivity(), chapters);

            // Queried after the queued chapters are deleted, so these are the item's remaining
            // records.
            final List<DownloadRecord> records = DownloadDbHelper.queryItems(getActivity(), itemId);
            if ((records != null) && (records.size() > 0)) {
                Map<String, List<String>> finishedTasks = new HashMap<String, List<String>>();
                List<String> finishedTaskCids = new ArrayList<String>();
                for (DownloadRecord record : records) {
                    finishedTaskCids.add(record.getChapterId());
                }
                finishedTasks.put(itemId, finishedTaskCids);
                DownloadDbHelper.deleteByKey(getActivity(), itemId, finishedTasks);
            }
        }
        DownloadManager.getInstance().clearDownloaded(itemId);
    }


    /**
     * Wraps the single id in a list for deleteAll.
     */
    private void removeDownloads(String itemId) {
        List<String> asList = new ArrayList<String>();
        asList.add(itemId);
        DownloadDbHelper.deleteAll(getActivity(), asList);
    }

    private void setupAdapter() {
        emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
        adapter = new DownloadAdapter(items, sizeMap);
        recyclerView.setAdapter(adapter);
        // Tells the shelf whether the list is empty.
        EventBus.getInstance().post(new ShelfDownloadItemCheckEvent(2, items.size() == 0));
        updateSizeText();
    }

    private void updateItemSize(final DownloadItem item) {
        // Replaces the item's entry with a fresh array: [0] is the database sum, [1] is the
        // manager total.
        long[] size = {DownloadDbHelper.sumCount(getActivity(), item.getId()), DownloadManager.getInstance().getTotal(item.getId())};
        sizeMap.put(item.getId(), size);
    }

    @NotNull
    private List<DownloadItem> loadItems() {
        List<DownloadItem> result = new ArrayList<DownloadItem>();
        // sizeMap is rebuilt along with the list, so entries for items no longer present
        // disappear.
        sizeMap.clear();
        Map<String, List<DownloadTask>> queuedTasks = DownloadManager.getInstance().getQueued();
        for (Map.Entry<String, List<DownloadTask>> entry : queuedTasks.entrySet()) {
            final List<DownloadTask> tasks = entry.getValue();
            if (tasks != null && tasks.size() > 0) {
                // A queued item is taken from its first task; the queued map's iteration order
                // sets the order of these rows.
                final DownloadItem item = tasks.get(0).getItem();
                result.add(item);
                updateItemSize(item);
            }
        }
        List<DownloadItem> dbItems = DownloadDbHelper.loadDownloads(getActivity());
        if (dbItems != null) {
            for (DownloadItem item : dbItems) {
                // Items already added from the queue are skipped. Others appear only if their
                // database sum is above 0, and contains, based on equals, prevents duplicates.
                if ((queuedTasks.get(item.getId()) != null) && (queuedTasks.get(item.getId()).size() != 0)) {
                    continue;
                }
                if (DownloadDbHelper.sumCount(getActivity(), item.getId()) > 0) {
                    if (!result.contains(item)) {
                        result.add(item);
                        updateItemSize(item);
                    }
                }
            }
        }
        return result;
    }

    public void onEventMainThread(@Nullable final AddNewDownloadEvent element) {
        if (element == null || element.downloadItem == null || element.downloadItem.getId() == null) return;

        final String id = element.downloadItem.getId();
        // If the item is already listed, only its size and row are refreshed; otherwise the list
        // is reloaded once the adapter exists.
        int i = 0;
        for (DownloadItem item: items) {
            if (id.equals(item.getId())) {
                updateItemSize(item);
                adapter.notifyItemChanged(i);
                return;
            }
            ++i;
        }

        if (adapter != null) refreshItems();
    }

    private void refreshItems() {
        // New items are those loadItems finds that are not already in items by equals. Each is
        // inserted at index 0, which reverses their order: new [A, B] end up as B, A before the
        // old rows. Existing rows are neither updated nor removed here.
        List<DownloadItem> containers = loadItems();
        int oldCount = items.size();
        if (CacheFiles.isNotEmpty(containers)) {
            containers.removeAll(items);
            for (DownloadItem item: containers) {
                items.add(0, item);
            }
        }
        int newCount = items.size();
        emptyView.setVisibility(newCount == 0 ? View.VISIBLE : View.GONE);
        if (newCount > oldCount) {
            // The inserted rows fill exactly the first newCount - oldCount positions, and
            // scrolling to 0 brings them into view.
            adapter.notifyItemRangeInserted(0, newCount - oldCount);
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * mayRemoveItem true drops the row; false keeps it and refreshes its size. TaskListDelEvent
     * passes its isAll flag here.
     */
    private void removeItem(final String id, final boolean mayRemoveItem) {
        if (TextUtils.isEmpty(id)) return;

        DownloadItem item = null;
        for (DownloadItem d: items) {
            if (d.getId().equals(id)) {
                item = d;
                break;
            }
        }

        if (item == null) return;

        // The item is found by id, then its position is taken by equals.
        final int index = items.indexOf(item);
        if (index > -1) {
            boolean notifyItemsChanged = false;
            if (mayRemoveItem) {
                notifyItemsChanged = items.remove(item);
                if (notifyItemsChanged) {
                    adapter.notifyItemRemoved(index);
                }
            } else {
                updateItemSize(item);
                adapter.notifyItemChanged(index);
            }
            updateSizeText();
            emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    private int indexOfItem(final String itemId) {
        if (TextUtils.isEmpty(itemId) || items.isEmpty()) {
            return -1;
        }

        int index = 0;
        for (DownloadItem adapterItem: items) {
            if (adapterItem.getId().equals(itemId)) {
                return index;
            }
            ++index;
        }

        return -1;
    }

    /**
     * Adds the event size to the downloaded count and zeroes the running total in both sizeMap and
     * the manager: {100, 40} with size 60 becomes {160, 0}. The row, shelf state and size text are
     * refreshed even when sizeMap has no entry for the id.
     */
    public void onEventMainThread(@NotNull final ZipSizeEvent event) {
        final String id = (String) event.id;
        if (!TextUtils.isEmpty(id)) {
            long[] size = sizeMap.get(id);
            if (size != null) {
                size[0] = size[0] + event.size;
                size[1] = 0;
                DownloadManager.getInstance().setTotal(id, 0);
            }
            final int index = indexOfItem(id);
            if (index > -1) {
                adapter.notifyItemChanged(index);
            }
            boolean isEmpty = (items.size() == 0);
            EventBus.getInstance().post(new ShelfDownloadItemCheckEvent(2, isEmpty));
            updateSizeText();
        }
    }

    public void onEventMainThread(@Nullable final TaskListDelEvent event) {
        if (event == null) return;

        // The total is reset before removeItem, which reads it again through updateItemSize when
        // the row stays.
        DownloadManager.getInstance().setTotal(event.tid, 0);
        removeItem(event.tid, event.isAll);
    }

    public void onEventMainThread(@Nullable final DownLoadProgressEvent event) {
        if (event == null || event.record == null) return;

        final String downloadKey = event.record.getBookId();
        if (TextUtils.isEmpty(downloadKey)) return;

        // Totals are recorded on every event; only the row refresh below is skipped or throttled.
        DownloadManager.getInstance().setTotal(downloadKey, event.downloadedSize);
        long[] downloadSize = sizeMap.get(downloadKey);
        if (downloadSize != null) {
            downloadSize[1] = event.downloadedSize;
        }
        //滑动过程中不刷新UI
        if (scrollState == RecyclerView.SCROLL_STATE_SETTLING)
            return;
        // For the same item as last time, an event is dropped if it comes less than
        // DOUBLE_CLICK_INTERVAL_MS after lastRefreshTime. For example, after a refresh recorded at
        // T, an event at T+100 is dropped, and one at T+350 refreshes and records T+350. A new key
        // refreshes at once without setting lastRefreshTime.
        if (downloadKey.equals(lastDownloadKey)) {
            long current = System.currentTimeMillis();
            if (current - lastRefreshTime < DOUBLE_CLICK_INTERVAL_MS) {
                return;
            }

            lastRefreshTime = current;
        } else {
            lastDownloadKey = downloadKey;
        }
        final int position = indexOfItem(downloadKey);
        if (position > -1) {
            adapter.notifyItemChanged(position);
        }
    }

    public void onEventMainThread(final DownloadPathChangedEvent event) {
        // A value of 0 makes updateSizeText measure the total again for the new path.
        totalSize = 0;
        updateSizeText();
    }

    public void onEventMainThread(final StorageCapacityChangedEvent event) {
        updateSizeText();
    }

    public void onEventMainThread(final DownlodaCopyEvent event) {
        // Acts only when initViews set up the loading state; the list is reloaded and a new
        // adapter is set. loadingState stays set, so any later copy event rebuilds both again.
        if (loadingState != null) {
            loadingState.hide();

            items.clear();
            items.addAll(loadItems());
            setupAdapter();
        }
    }

    public void onEventMainThread(@Nullable final AllStateChangeEvent event) {
        if (event == null || adapter == null) return;

        // A null message refreshes every row; otherwise the message is read as an item id.
        if (event.message == null) {
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        } else {
            final int index = indexOfItem(event.message);
            if (index > -1) {
                adapter.notifyItemChanged(index);
            }
        }
    }

    public void onEventMainThread(@Nullable DownloadBookEvent event) {
        if (event == null) return;
        final int index = indexOfItem(event.bookId);
        if (index > -1) {
            adapter.notifyItemChanged(index);
        }
    }

    public void onEventMainThread(@Nullable final ComicShelfEvent event) {
        // Type 7 carries a String array whose first element is the item id.
        if (event != null && event.type == 7 && event.data instanceof String[]) {
            final String[] strings = (String[]) event.data;
            final int index = indexOfItem(strings[0]);
            if (index > -1) {
                adapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events reach the fragment after it is
        // destroyed.
        EventBus.unregister(this);
    }
    /**
     * Deletes selected items off the main thread. Rows leave one by one through progress updates,
     * or all at once in onPostExecute when everything was selected.
     */
    class DeleteTask extends AsyncTask<List<String>, Object, List<DownloadItem>> {
        @NotNull
        private Object[] progressArgs = new Object[2];

        private List<DownloadItem> pendingItems;

        private boolean allSelected;

        private DeleteTask() {}

        @Override
        protected void onPreExecute() {
            // Snapshot for doInBackground, so the background thread reads this copy and not items,
            // which the main thread changes.
            pendingItems = new ArrayList<>(items);
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = DialogFactory.showNonCancelableDialog(getActivity(),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                progressDialog = null;
                            }
                        });
            }
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            final int position = items.indexOf(values[0]);
            final String id = (String) values[1];
            sizeMap.remove(id);
            if (position > -1) {
                items.remove(position);
                adapter.notifyItemRemoved(position);
            }
        }

        @Override
        protected List<DownloadItem> doInBackground(List<String>... params) {
            final List<String> ids = params[0];
            // allSelected compares counts only; when it is set, no per-row updates are published.
            if (ids.size() == pendingItems.size()) {
                allSelected = true;
            }
            for (final String id : ids) {
                removeDownloadItem(id);
                if (!allSelected) {
                    final int count = pendingItems.size();
                    for (int i = 0; i < count; i++) {
                        final DownloadItem item = pendingItems.get(i);
                        if (id.equals(item.getId())) {
                            // The break after remove stops the loop from running on with a cached
                            // count past the shrunk list.
                            pendingItems.remove(i);
                            progressArgs[0] = item;
                            progressArgs[1] = id;
                            // A clone is published because progressArgs is reused.
                            // onProgressUpdate runs later on the main thread and could otherwise
                            // see the values of a later id.
                            publishProgress(progressArgs.clone());
                            break;
                        }
                    }
                }
            }
            return pendingItems;
        }

        @Override
        protected void onPostExecute(List<DownloadItem> downloadItems) {
            if (allSelected) {
                // When everything was deleted, one range removal replaces the per-row updates.
                final int count = items.size();
                items.clear();
                sizeMap.clear();
                adapter.notifyItemRangeRemoved(0, count);
            }
            emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
            EventBus.getInstance().post(new ShelfDownloadItemCheckEvent(2, items.size() == 0));

            updateSizeText();
            progressDialog.dismiss();
            // Leaves edit mode once the delete has finished.
            adapter.setEditMode(false);
            ToastUtil.showTextToast(getActivity(),
                    getResources().getString(R.string.download_manager_delete_tip_success));
        }

    }
}
