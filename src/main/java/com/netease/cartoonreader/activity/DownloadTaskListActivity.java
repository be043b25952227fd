/*
 * Shows the download tasks of one comic and lets the user pause, resume, retry, open and
 * bulk-delete them. onCreate reads a DownloadItem from the launching intent, and initViews asks
 * ScoreManager for the comic's chapter shelf, keeping the returned requestId. When a
 * SuccessMessageEvent with that id arrives, applyShelf merges the book's queued tasks from
 * DownloadManager and its downloaded rows from DownloadDbHelper into the shelf's chapter order.
 * The result goes into taskList, a list the DownloadAdapter shares. EventBus progress, success and
 * error events then look tasks up by key, change their state in place, refresh their rows and
 * recompute a bulk action type that is posted to other listeners. The adapter exists only after
 * the first shelf response, so handlers reached before that check it for null.
 */
package com.netease.cartoonreader.activity;

import app.core.Analytics;
import app.core.AppConfig;
import app.core.BaseActivity2;
import app.core.CacheFiles;
import app.core.CacheStore;
import app.core.ChapterDao;
import app.core.DeviceInfo3;
import app.core.DialogFactory;
import app.core.DownloadDbHelper;
import app.core.DownloadItem;
import app.core.DownloadManager;
import app.core.DownloadRecord;
import app.core.DownloadTask;
import app.core.EventBus;
import app.core.FileSizeUtil;
import app.core.ItemCache;
import app.core.NonNull;
import app.core.Nullable;
import app.core.ScoreManager;
import app.core.SectionBuilder;
import app.core.SkinManager;
import app.core.StringDecoder;
import app.core.ToastUtil;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtazo.util.ComicShelfEvent;
import com.valtazo.util.DownLoadProgressEvent;
import com.valtazo.util.DownloadBookEvent;
import com.valtazo.util.DownloadErrorEvent;
import com.valtazo.util.DownloadStateChangedEvent;
import com.valtazo.util.DownloadSucessEvent;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.valtazo.util.TaskListDelEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.download.DownloadAdapter;
import com.netease.cartoonreader.view.LoadingStateContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadTaskListActivity extends BaseActivity2 {

    /**
     * Request code for DownloadSelectActivity; onActivityResult matches it to rebuild the list
     * after chapters are added.
     */
    private static final int REQUEST_CODE_SELECT = 1;
    /**
     * Used both as the request mode and as the one-row shift between a taskList index and its
     * adapter position.
     */
    private static final int DEFAULT_MODE = 1;
    private DownloadItem book; // 漫画
    private DownloadAdapter adapter;
    private List<DownloadTask> taskList; // 下载任务列表
    private ImageView titleLeft; // 返回按钮
    private TextView titleMiddle; // 标题
    private TextView titleRight; // 编辑按钮
    private RecyclerView recyclerView;
    /**
     * Chapter id of the current reading position, read from ChapterDao or ItemCache; it is
     * highlighted by the adapter and is the scroll target.
     */
    private String selectedId; // 当前选中的章节
    /**
     * Id of the latest shelf request; only a response or error carrying this id changes the list
     * or the loading state.
     */
    private int requestId; // 网络请求id
    private LoadingStateContainer loadingContainer;
    private LinearLayout bottomLayout; // 底部选中元素
    private TextView deleteSizeView; // 删除文本
    private TextView selectAllBox; // 全选按钮
    /**
     * Last shelf received for this comic; openChapter, setChapterChecked and onActivityResult read
     * it, so it must be set before they run.
     */
    private SectionBuilder shelfInfo; // 漫画信息
    /**
     * Bottom padding given to the list in edit mode so the bottom delete bar does not cover the
     * last rows.
     */
    private int bottomPadding;
    private Drawable editBackground; // 编辑模式背景
    /**
     * Progress dialog shown while a delete runs; its dismiss listener sets it back to null, so
     * showDialog builds a new one next time.
     */
    @NonNull
    private Dialog deleteDialog; // 删除对话框
    private View tipContainer; // 操作提示区域
    private View tipCloseView;

    /**
     * 启动下载任务管理页
     */
    public static void start(@Nullable final Context context, @NonNull final DownloadItem item) {
        // A null item starts nothing.
        if (item == null) {
            return;
        }
        Intent intent = new Intent(context, DownloadTaskListActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), item);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus registration comes before the extra is read, so a missing item finishes the
        // screen while still registered; onDestroy unregisters.
        CacheFiles.init(this);
        setContentView(R.layout.ai);
        EventBus.register(this);
        book = (DownloadItem) getExtraObject(StringDecoder.decode(new byte[]{}));
        if (book == null) {
            finish();
            return;
        }
        // Refreshes the item's shelf and payment flags before any view reads it.
        book.refreshInShelf();
        book.resetPayment();
        bottomPadding = getResources().getDimensionPixelSize(R.dimen.gm);
        editBackground = SkinManager.getInstance(this).getDrawable(R.drawable.skin_selector_edit_bg);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set once
        // here from its minimum size.
        editBackground.setBounds(0, 0, editBackground.getMinimumWidth(), editBackground.getMinimumHeight());
        initViews();
    }

    private void initViews() {
        titleLeft = (ImageView) findViewById(R.id.title_left);
        titleLeft.setOnClickListener(clickListener);
        titleMiddle = (TextView) findViewById(R.id.title_middle);
        titleMiddle.setText(book.getTitle());
        titleRight = (TextView) findViewById(R.id.title_right);
        titleRight.setText("");
        titleRight.setCompoundDrawables(editBackground, null, null, null);
        titleRight.setOnClickListener(clickListener);
        // The tip strip appears only while the stored flag is on; tip_close turns the flag off for
        // good.
        if (CacheStore.isDownloadTipEnabled()) {
            tipContainer = findViewById(R.id.tip_container);
            tipContainer.setVisibility(View.VISIBLE);
            tipCloseView = findViewById(R.id.tip_close);
            tipCloseView.setOnClickListener(clickListener);
        }
        loadingContainer = (LoadingStateContainer) findViewById(R.id.loading_state_container);
        loadingContainer.setDefaultListener(new LoadingStateContainer.StateListener() {
            @Override
            public void onLoadErrorRetry() {
                // Each retry replaces requestId, so a late answer to an older request is no longer
                // applied.
                requestId = ScoreManager.getInstance().sendItemInt(book, DEFAULT_MODE);
                loadingContainer.showLoading();
            }

            @Override
            public void onNoContentClick() {

            }

            @Override
            public void onNoNetworkRetry() {
                requestId = ScoreManager.getInstance().sendItemInt(book, DEFAULT_MODE);
                loadingContainer.showLoading();
            }
        });
        loadingContainer.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) findViewById(R.id.listview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        deleteSizeView = (TextView) bottomLayout.findViewById(R.id.delete_size);
        deleteSizeView.setOnClickListener(clickListener);
        selectAllBox = (TextView) bottomLayout.findViewById(R.id.select_all_box);
        selectAllBox.setOnClickListener(clickListener);

        // taskList is created empty here and filled only when the shelf response arrives, which
        // may happen later through SuccessMessageEvent.
        taskList = new ArrayList<>();
        requestId = ScoreManager.getInstance().sendItemInt(book, DEFAULT_MODE);
    }

    @NonNull
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back either leaves edit mode or finishes, the edit button toggles edit mode, and
            // delete asks for confirmation only when the selected size is above zero.
            int id = v.getId();
            switch (id) {
                case R.id.title_left:
                    exitEditMode();
                    break;
                case R.id.title_right:
                    enterEditMode();
                    break;
                case R.id.select_all_box:
                    boolean checked = !selectAllBox.isSelected();
                    selectAllBox.setSelected(checked);
                    selectAll(checked);
                    break;
                case R.id.delete_size:
                    if (getSelectedTotalSize() > 0) {
                        confirmDelete();
                    }
                    break;
                case R.id.tip_close:
                    if (tipContainer != null) {
                        tipContainer.setVisibility(View.GONE);
                        CacheStore.setDownloadTipEnabled(false);
                    }
                    break;
            }
        }
    };

    public void openChapter(@Nullable DownloadTask task) {

        // Opening is ignored before the adapter exists and while rows are being selected.
        if (adapter == null || adapter.isEditMode() || task == null) {
            return;
        }
        String secId = task.getRecord().getChapterId();
        if (TextUtils.isEmpty(secId)) {
            return;
        }
        // The shelf's leaf chapter with the same chapter id is opened at position 0; if none
        // matches, nothing happens.
        ArrayList<DownloadRecord> chs = shelfInfo.getLeafItems();
        int N = chs.size();
        for (int i = 0; i < N; i++) {
            DownloadRecord ch = chs.get(i);
            if (ch.getChapterId().equals(secId)) {
                AppConfig.openChapter(this, book, chs.get(i), 0);
                return;
            }
        }
    }

    private void showDialog() {
        // The first call creates and shows a non-cancelable dialog; later calls only show the
        // existing one again if it is hidden.
        if (deleteDialog == null) {
            deleteDialog = DialogFactory.showNonCancelableDialog(this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    deleteDialog = null;
                }
            });
        } else if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    private int getCheckedCount() {
        return adapter == null ? 0 : adapter.getCheckedCount();
    }

    private boolean isAdapterEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    private boolean isSelectMode() {
        return adapter != null && adapter.isEditMode();
    }

    /**
     * Used by the back button and the back key, so back first leaves edit mode and only closes the
     * screen when not editing.
     */
    private void exitEditMode() {
        if (adapter != null && adapter.isEditMode()) {
            leaveEditMode(true);
        } else {
            finish();
        }
    }

    /**
     * Hands each task in state 3 (failed) to DownloadManager.fail, the same call a row tap uses to
     * download a failed chapter again.
     */
    private void retryFailedTasks() {
        // 批量重试失败任务
        DownloadTask task;
        for (DownloadTask task1 : taskList) {
            task = task1;
            if (task.getState() == 3) {
                DownloadManager.getInstance().fail(task);
            }
        }
    }

    /**
     * @param flush 是否重置
     */
    private void leaveEditMode(boolean flush) {
        // Restores the normal title bar and list padding; flush clears the selection, while the
        // delete path passes false because the adapter was already reset.
        titleMiddle.setText(book.getTitle());
        titleRight.setText("");
        titleRight.setCompoundDrawables(this.editBackground, null, null, null);
        // True after leaving edit mode and false after entering it; the animator listener reads it
        // to decide whether the back button shows.
        this.editMode = true;
        titleLeft.setVisibility(View.VISIBLE);
        selectAllBox.setSelected(false);
        bottomLayout.setVisibility(View.GONE);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(), 0);
        adapter.setEditMode(false);
        if (flush) {
            adapter.clearSelection();
        }
        this.updateSelectionTitle(0);
    }

    /**
     * Selects or clears every row, then updates the title and delete button with the adapter's new
     * checked count.
     */
    private void selectAll(boolean checked) {
        if (checked) {
            adapter.selectAll();
        } else {
            adapter.clearSelection();
        }
        this.updateSelectionTitle(adapter.getCheckedCount());
    }

    /**
     * Called from the adapter listener after a single row is checked or unchecked, keeping the
     * select-all box and title in step with it.
     */
    public void updateSelectAll(boolean selectAll, int selectedCount) {
        selectAllBox.setSelected(selectAll);
        updateSelectionTitle(selectedCount);
    }

    @Nullable
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The edit button is disabled while an animation runs, so it cannot be tapped again
            // before the fade ends.
            if (editMode) {
                titleLeft.setVisibility(View.VISIBLE);
            }
            titleRight.setEnabled(true);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (!editMode) {
                titleLeft.setVisibility(View.GONE);
            }
            titleRight.setEnabled(false);
        }
    };

    private void animateAlpha(View view, float start, float end, @Nullable Animator.AnimatorListener listener) {
        // Fades one property of the view, whose name comes from StringDecoder, from start to end
        // over 150 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, StringDecoder.decode(new byte[]{}), new float[]{start, end});
        animator.setDuration(150);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    private boolean editMode = false;

    private void enterEditMode() {
        // Editing needs an adapter with at least one row counted by getSelectedCount; otherwise
        // the tap does nothing.
        if (adapter == null || adapter.getSelectedCount() == 0) {
            return;
        }

        // The edit button acts as a toggle: the first tap shows the bottom bar and the finish
        // label, and the second tap leaves edit mode with the selection cleared.
        if (!adapter.isEditMode()) {
            titleRight.setText(R.string.download_manager_finish);
            titleRight.setCompoundDrawables(null, null, null, null);

            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(), bottomPadding);

            adapter.setEditMode(true);

            bottomLayout.setVisibility(View.VISIBLE);
            // Refreshes every task row, starting one past the leading adapter row, so the rows
            // redraw in edit mode.
            adapter.markRange(DEFAULT_MODE, adapter.getTaskCount());
            TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics());
            editMode = false;
            titleLeft.setVisibility(View.GONE);
        } else {
            leaveEditMode(true);
        }
    }

    private int getSelectedTotalSize() {
        // Returns 0 outside edit mode, so the delete button stays disabled and the title shows the
        // book name there.
        if (!adapter.isEditMode()) {
            return 0;
        }
        return adapter.getSelectedSize();
    }

    public void updateSelectionTitle(int selectedCount) {
        // With a nonzero selected size, the title shows the selected count and the delete button
        // shows the formatted size; otherwise both return to their idle text.
        if (getSelectedTotalSize() > 0) {
            titleMiddle.setText(String.format(getString(R.string.title_sort), selectedCount));
            deleteSizeView.setEnabled(true);
            deleteSizeView.setSelected(true);
            deleteSizeView.setText(String.format(
                    getString(R.string.download_manager_delete_size_confirm), FileSizeUtil.formatSize(getSelectedTotalSize())));
        } else {
            titleMiddle.setText(book.getTitle());
            deleteSizeView.setEnabled(false);
            deleteSizeView.setSelected(false);
            deleteSizeView.setText(R.string.download_manager_delete);
        }
    }

    private void confirmDelete() {
        DialogFactory.showConfirmDialog(
                this,
                getString(R.string.downloading_delete_download_tasks),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // -1 is DialogInterface.BUTTON_POSITIVE; the progress dialog is shown
                        // before the background delete starts.
                        if (which == -1) {
                            showDialog();
                            deleteSelectedTasks();
                        }
                    }
                }
        ).show();
    }


    /**
     * 删除所选
     */
    private void deleteSelectedTasks() {
        // The list to delete is adapter.getTasks(), passed to execute; it arrives as listArr[0].
        new AsyncTask<List<DownloadTask>, Void, List<DownloadTask>>() {

            private List<DownloadTask> remaining;

            @Override
            protected void onPreExecute() {
                // Copies taskList on the main thread before the background work starts; this copy,
                // minus what gets deleted, becomes the new list.
                remaining = new ArrayList<>(taskList);
            }

            @Override
            @Nullable
            protected List<DownloadTask> doInBackground(List<DownloadTask>... listArr) {
                Map<String, List<String>> completedMap = new HashMap<>();// 完成任务的map

                Map<String, List<String>> unCompletedMap = new HashMap<>();// 未完成任务的map

                List<DownloadTask> completedList = new ArrayList<>();// 完成任务的List

                List<DownloadTask> deletedTask = listArr[0];
                List<DownloadTask> unComplete = new ArrayList<>();// 未完成任务的List

                int chapterSize = 0;

                // Splits the tasks by state: 4 means downloaded, and any other state is removed
                // from the queue. The maps are keyed only by this book's id, so each holds at most
                // one list of chapter ids.
                for (DownloadTask task : deletedTask) {
                    DownloadRecord record;
                    int keyType = task.getType();
                    // Type 0 takes the record's small size and type 1 its full size; that size is
                    // subtracted from the book's downloaded total when an unfinished task is
                    // removed.
                    if (keyType == 0) {
                        record = task.getRecord();
                        chapterSize = record.getSmallSize();
                    } else if (keyType == 1) {
                        record = task.getRecord();
                        chapterSize = record.getSize();
                    }
                    if (task.getState() != 4) {//未下载完成
                        if (unCompletedMap.get(book.getId()) == null) {
                            List<String> unCompleted = new ArrayList<>();
                            unCompleted.add(task.getRecord().getChapterId());
                            unCompletedMap.put(book.getId(), unCompleted);
                        } else {
                            unCompletedMap.get(book.getId()).add(task.getRecord().getChapterId());
                        }
                        unComplete.add(task);
                        DownloadManager.getInstance().subtractDownloaded(book.getId(), chapterSize);
                    } else {//已下载完成
                        if (completedMap.get(book.getId()) == null) {
                            List<String> completed = new ArrayList<>();
                            completed.add(task.getRecord().getChapterId());
                            completedMap.put(book.getId(), completed);
                        } else {
                            completedMap.get(book.getId()).add(task.getRecord().getChapterId());
                        }
                        completedList.add(task);
                    }
                }
                if (unComplete.size() > 0) {
                    // 删除未下载完成任务
                    try {
                        DownloadManager.getInstance().removeTasks(unComplete);
                        remaining.removeAll(unComplete);
                        DownloadDbHelper.deleteMap(DownloadTaskListActivity.this, unCompletedMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                List<String> completedIds = completedMap.get(book.getId());
                if (completedIds != null && completedIds.size() > 0) {// 删除下载完成的任务
                    // When every row in taskList is a downloaded chapter being deleted, the whole
                    // comic's rows are dropped with deleteAll; otherwise only the listed chapters
                    // are deleted by key.
                    if (completedIds.size() == taskList.size()) {// 删除整部漫画
                        List<String> del = new ArrayList<>();
                        del.add(book.getId());
                        DownloadDbHelper.deleteAll(DownloadTaskListActivity.this, del);
                    } else {
                        DownloadDbHelper.deleteByKey(DownloadTaskListActivity.this, book.getId(), completedMap);
                    }
                }
                remaining.removeAll(completedList);
                // The same pruning as buildTaskList, so a chapter group left with no tasks loses
                // its header row.
                removeEmptyEntries(remaining);
                return completedList;
            }

            // Runs on the main thread: it resets the adapter, swaps taskList to the survivors,
            // unmarks the deleted chapters in the shelf, clears the bulk type if nothing of this
            // book is queued, then refreshes and tells listeners whether the list is now empty.
            protected void onDeleteFinished(List<DownloadTask> completed) {
                adapter.reset();
                leaveEditMode(false);
                int checkedBefore = adapter.getSelectedCount();
                taskList.clear();
                taskList.addAll(remaining);
                for (DownloadTask completedTask : completed) {
                    setChapterChecked(completedTask.getRecord(), false);
                }
                List<DownloadTask> queued = DownloadManager.getInstance().getQueued().get(book.getId());
                if (taskList.isEmpty() || queued == null || queued.size() == 0) {
                    adapter.setBulkType(BULK_NONE);
                }
                updateCheckedRange(checkedBefore, adapter.getSelectedCount());
                EventBus.getInstance().post(new TaskListDelEvent(taskList.size() == 0, book.getId()));
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                ToastUtil.showResourceToast(DownloadTaskListActivity.this, R.string.download_manager_delete_tip_success);
            }

            @Override
            protected void onPostExecute(List<DownloadTask> downloadTasks) {
                onDeleteFinished(downloadTasks);
            }
        }.execute(adapter.getTasks());
    }


    /**
     * Reacts only to this comic's id. It prefers the reading record from ChapterDao, falls back to
     * ItemCache, and leaves selectedId unchanged when neither has a chapter id.
     */
    private void loadBookById(@Nullable String bid) {
        if (bid == null || !bid.equals(book.getId())) {
            return;
        }
        DownloadItem his = ChapterDao.findRecord(this, bid);
        if (his != null && his.getSecId() != null) {
            selectedId = his.getSecId();
            book.setSecId(selectedId);
            if (adapter != null) {
                adapter.setSelectedId(selectedId);
                adapter.refresh();
            }
        } else {
            DownloadItem itemInCache = ItemCache.get2(bid);
            if (itemInCache != null && itemInCache.getSecId() != null) {
                selectedId = itemInCache.getSecId();
                book.setSecId(selectedId);
                if (adapter != null) {
                    adapter.setSelectedId(selectedId);
                    adapter.refresh();
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键处理
        if (keyCode != 4) {
            // Only key code 4, the back key, is handled here; it is always consumed.
            return super.onKeyDown(keyCode, event);
        }
        exitEditMode();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so cancelling the selection screen leaves the list unchanged.
        if (requestCode == REQUEST_CODE_SELECT && -1 == resultCode) {
            updateShelf(shelfInfo);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 书架目录
     *
     * @param msg 结果
     */
    public void onEventMainThread(@Nullable SuccessMessageEvent msg) {
        // A response to the current request builds the list; a response for the same comic from
        // another request only replaces shelfInfo, without rebuilding.
        if (msg.code == 272) {
            SectionBuilder data = (SectionBuilder) msg.payload;
            if (requestId == msg.requestId) {
                this.shelfInfo = data;
                applyShelf(shelfInfo);
            } else if (book.getId().equals(data.getKey())) {
                shelfInfo = data;
            }
        }
    }

    /**
     * 书架相关
     *
     * @param event 事件
     */
    public void onEventMainThread(@NonNull ComicShelfEvent event) {
        if (event == null) {
            return;
        }
        // Only type 7 events carrying a String array are used, and only their first element, which
        // is treated as a book id.
        if (event.type == 7 && event.data instanceof String[]) {
            loadBookById(((String[]) event.data)[0]);
        }
    }

    public void onEventMainThread(@Nullable ErrorMessageEvent msg) {
        int i = msg.code;
        if (i == 272) {
            if (requestId == msg.requestId) {
                // For the current request, -61408 shows the no-network state and every other error
                // code shows the generic load error.
                switch (msg.errorCode) {
                    case -61410:
                        loadingContainer.showLoadError();
                        break;
                    case -61408:
                        loadingContainer.showNoNetwork();
                        break;
                    default:
                        loadingContainer.showLoadError();
                        break;
                }
            }
        } else if (i == 274 && msg.payload instanceof DownloadRecord) {
            int pos = indexOfChapter((DownloadRecord) msg.payload);
            if (pos > -1) {
                taskList.get(pos).setState(3);
                adapter.notifyFrom(pos + DEFAULT_MODE);
            }
        }
    }

    private void applyShelf(@NonNull SectionBuilder shelf) {

        // A null shelf counts as a load error.
        if (shelf == null) {
            loadingContainer.showLoadError();
            return;
        }
        List<DownloadTask> taskList = buildLocalTaskList();
        // With no queued or downloaded tasks for this comic, no adapter is built and the edit
        // button is hidden.
        if (taskList != null && taskList.size() != 0) {
            titleRight.setVisibility(View.VISIBLE);
            List<DownloadTask> taskItems = buildTaskList(shelf, taskList);
            setupAdapter(taskItems);
            return;
        }
        titleRight.setVisibility(View.GONE);
    }

    private void updateShelf(@NonNull SectionBuilder shelf) {
        if (shelf == null) {
            return;
        }
        // Rebuilds taskList in place from the stored shelf and the current local tasks, then
        // refreshes rows by comparing the adapter's counts before and after.
        int checkedBefore = adapter.getSelectedCount();
        taskList.clear();
        taskList.addAll(buildTaskList(shelf, buildLocalTaskList()));
        int checkedCurr = adapter.getSelectedCount();
        adapter.setBulkType(BULK_PARTIAL_SELECT);
        updateCheckedRange(checkedBefore, checkedCurr);
        scrollToCurrentChapter();
    }

    /**
     * Refreshes the rows both counts share, then passes the difference on. For example, 5 before
     * and 8 after calls markRange(0,5) and appendRange(5,3), while 8 before and 5 after calls
     * markRange(0,5) and notifyRange(5,3).
     */
    private void updateCheckedRange(int countBefore, int countCurr) {
        if (countCurr > countBefore) {
            adapter.markRange(0, countBefore);
            adapter.appendRange(countBefore, countCurr - countBefore);
        } else if (countCurr < countBefore) {
            adapter.markRange(0, countCurr);
            adapter.notifyRange(countCurr, countBefore - countCurr);
        } else {
            adapter.markRange(0, countCurr);
        }
        // The edit button is shown only while the adapter has tasks.
        if (adapter.getTaskCount() == 0) {
            titleRight.setVisibility(View.GONE);
        } else {
            titleRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 构建任务列表
     *
     * @param shelf           书架
     * @param activeTaskArray 活动任务
     */
    @Nullable
    private List<DownloadTask> buildTaskList(SectionBuilder shelf, @Nullable List<DownloadTask> activeTaskArray) {
        List<DownloadTask> newTaskList = new ArrayList<>();
        // Shelf items in download state 0 become fresh task rows, used as group rows. Items in
        // state 1 are kept only when a local task has the same chapter id, and items in any other
        // state are skipped.
        for (DownloadRecord record : shelf.getItems()) {
            if (record.getDownloadState() == 0) {
                newTaskList.add(new DownloadTask(record));
            } else if (record.getDownloadState() == 1) {
                DownloadTask task = findTask(record, activeTaskArray);
                if (task != null) {
                    newTaskList.add(task);
                }
            }
        }
        removeEmptyEntries(newTaskList);
        return newTaskList;
    }

    /**
     * For states [0,1,0,0,1,0] the third and last entries go, leaving [0,1,0,1], so no group row
     * is kept without a task after it.
     */
    private void removeEmptyEntries(List<DownloadTask> entries) {
        // drop state-0 entries that are last or directly followed by another state-0 entry
        for (int i = 0; i < entries.size(); i++) {
            DownloadTask record = entries.get(i);
            if (record.getRecord().getDownloadState() == 0) {
                if (i == entries.size() - 1
                        || entries.get(i + 1).getRecord().getDownloadState() == 0) {
                    entries.remove(i);
                    // After a removal the next entry has moved into index i, so i is stepped back
                    // to check it too.
                    i--;
                }
            }
        }
    }

    private void setupAdapter(@Nullable List<DownloadTask> taskItems) {
        loadingContainer.hide();
        taskList.clear();
        taskList.addAll(taskItems);
        // Nothing of this book queued gives BULK_NONE. A queue whose current download belongs to
        // this book gives BULK_PARTIAL_SELECT. A queue without such a current download gives
        // BULK_FULL_SELECT.
        int stateFlag = BULK_NONE;
        // 待下载或下载中
        Map<String, List<DownloadTask>> downloadMap = DownloadManager.getInstance().getQueued();
        if (downloadMap.get(book.getId()) == null || downloadMap.get(book.getId()).size() == 0) {
            stateFlag = BULK_NONE;
        } else {
            DownloadTask task = DownloadManager.getInstance().getCurrent();
            boolean downloadingThisBook = task != null && task.getRecord().getBookId().equals(book.getId());
            stateFlag = downloadingThisBook ? BULK_PARTIAL_SELECT : BULK_FULL_SELECT;
        }
        // The adapter keeps the same taskList object, so later in-place changes to the list show
        // up after a notify call.
        adapter = new DownloadAdapter(stateFlag, taskList);
        adapter.setListener(adapterListener);

        // The reading position comes first from ChapterDao and then from ItemCache, the same order
        // loadBookById uses.
        DownloadItem his = ChapterDao.findRecord(this, book.getId());
        if (his != null && his.getSecId() != null) {
            selectedId = his.getSecId();
            adapter.setSelectedId(selectedId);
        } else {
            DownloadItem itemInCache = ItemCache.get2(book.getId());
            if (itemInCache != null && itemInCache.getSecId() != null) {
                selectedId = itemInCache.getSecId();
                adapter.setSelectedId(selectedId);
            }
        }
        recyclerView.setAdapter(adapter);
        scrollToCurrentChapter();
    }

    private void scrollToCurrentChapter() {
        // 定位到当前章节
        if (TextUtils.isEmpty(selectedId)) {
            return;
        }
        int N = taskList.size();
        for (int i = 0; i < N; i++) {
            DownloadRecord dr = taskList.get(i).getRecord();
            if (dr != null && dr.getDownloadState() == 1 && selectedId.equals(dr.getChapterId())) {
                recyclerView.scrollToPosition(i);
                break;
            }
        }
    }

    /**
     * 构建本地任务列表
     */
    @Nullable
    private List<DownloadTask> buildLocalTaskList() {
        // 构建本地任务列表
        List<DownloadTask> downloadList = new ArrayList<>(); // 下载队列
        Map<String, List<DownloadTask>> downloadMap = DownloadManager.getInstance().getQueued(); // 下载队列
        List<DownloadTask> queued = downloadMap.get(book.getId()); //待下载或下载中
        // This book's queued or running tasks go first, followed by every downloaded row in the
        // database for the book.
        if (queued != null && queued.size() > 0) {
            List<DownloadTask> tasks = downloadMap.get(book.getId());
            downloadList.addAll(tasks);
        }
        // 已下载
        List<DownloadRecord> records = DownloadDbHelper.queryItems(this, book.getId());
        for (DownloadRecord record : records) {
            // A downloaded row becomes a finished task: state 4, progress 100, and its total taken
            // from the record's source type.
            DownloadTask task = new DownloadTask(record);
            task.setState(4);
            task.setProgress(100);
            task.setTotal(record.getSourceType());
            downloadList.add(task);
        }
        return downloadList;
    }

    /**
     * Linear search by chapter id that returns the first match or null; record must be non-null,
     * since its id is read first.
     */
    private DownloadTask findTask(@Nullable DownloadRecord record, List<DownloadTask> active) {
        int N = active.size();
        for (int i = 0; i < N; i++) {
            DownloadTask dr = active.get(i);
            if (record.getChapterId().equals(dr.getRecord().getChapterId())) {
                return dr;
            }
        }
        return null;
    }

    private void setChapterChecked(DownloadRecord record, boolean checked) {
        // Sets the marked flag on the first leaf chapter whose key matches; shelfInfo must already
        // be set.
        ArrayList<DownloadRecord> chapters = shelfInfo.getLeafItems();
        String key = record.getKey();
        for (DownloadRecord chapter : chapters) {
            if (chapter.getKey().equals(key)) {
                chapter.setMarked(checked);
                break;
            }
        }
    }

    private boolean clearIfNoTasks() {
        // When nothing of this book is queued, the bulk type goes to BULK_NONE and every row is
        // refreshed; it returns true in that case.
        List<DownloadTask> stateQueued = DownloadManager.getInstance().getQueued().get(book.getId());
        if (stateQueued == null || stateQueued.size() == 0) {
            adapter.setBulkType(BULK_NONE);
            adapter.notifyFrom(0);
            return true;
        }
        return false;
    }

    /**
     * Bulk action types for the whole comic, given to the adapter and posted in DownloadBookEvent.
     */
    private static final int BULK_NONE = 0;
    private static final int BULK_PARTIAL_SELECT = 1;
    private static final int BULK_FULL_SELECT = 2;

    private void postDownloadBookEvent(boolean flush) {
        // Recomputes the bulk type from taskList. Rows refresh and the event is posted only when
        // adapter.setBulkType returns true; flush refreshes every row, and otherwise only the
        // first getSelectedCount rows.
        int type = getBulkActionType();
        if (adapter.setBulkType(type)) {
            if (flush) {
                adapter.notifyFrom(0);
            } else {
                int checked = adapter.getSelectedCount();
                adapter.markRange(0, checked);
            }
            EventBus.getInstance().post(new DownloadBookEvent(book.getId(), type));
        }
    }

    /*下载队列改变，更新队列和显示的状态*/
    public void onEventMainThread(DownloadStateChangedEvent event) {
        postDownloadBookEvent(false);
    }

    public void onEventMainThread(@NonNull DownLoadProgressEvent event) {
        if (event == null) {
            return;
        }
        // The chapter is found by record key; events for chapters not in this list are ignored.
        int idx = indexOfChapter(event.record);
        if (idx > -1) {
            DownloadTask task = taskList.get(idx);
            int state = task.getState();// 任务的状态
            // 进度为0
            if (event.progress == 0) {
                // At progress 0, only waiting or running rows (state 0 or 1) are redrawn.
                if (state == 0 || state == 1) {
                    adapter.notifyFrom(idx + 1);
                }
            } else if (event.progress != 100 && state != 2 && state != 5 && state != 3) {
                // 下载中，更新下载进度
                task.setProgress(event.progress);
                adapter.notifyFrom(idx + DEFAULT_MODE);
            }
        }
    }

    public void onEventMainThread(@NonNull DownloadSucessEvent event) {
        if (event == null) {
            return;
        }
        int idx = indexOfChapter(event.record);
        if (idx > -1) {
            // A finished chapter becomes state 4, the bulk type is recomputed with a full refresh,
            // and its shelf chapter is marked.
            taskList.get(idx).setState(4);
            adapter.notifyFrom(idx + DEFAULT_MODE);
            postDownloadBookEvent(true);
            setChapterChecked(event.record, true);
        }
    }

    /*下载失败的处理*/
    public void onEventMainThread(@NonNull DownloadErrorEvent event) {
        if (event != null) {
            int idx = indexOfChapter(event.record);
            if (idx > -1) {
                // A failed chapter becomes state 3; the bulk type is recomputed later, when the
                // queue's state-changed event arrives.
                taskList.get(idx).setState(3);
                adapter.notifyFrom(idx + DEFAULT_MODE);
            }
        }
    }

    /**
     * Returns the taskList index whose record key matches, or -1; the adapter position is this
     * index plus one.
     */
    private int indexOfChapter(DownloadRecord record) {
        int i = 0;
        String recordKey = record.getKey();
        for (DownloadTask r : taskList) {
            if (recordKey.equals(r.getRecord().getKey())) {
                return i;
            }
            i++;
        }
        return -1;
    }

    private int getBulkActionType() {
        if (taskList.isEmpty()) {
            return BULK_NONE;
        }
        // Rows in download state 0 count as completed, along with state-4 tasks. For example, one
        // such row plus tasks in states 2, 3 and 4 gives paused 2 and completed 2 out of 4, so
        // BULK_FULL_SELECT; any task in state 0 or 1 gives BULK_PARTIAL_SELECT.
        int pendingCount = taskList.size();
        int queuedCount = 0;
        int pausedCount = 0;
        int completedCount = 0;
        for (DownloadTask task : taskList) {
            int status = task.getState();
            if (task.getRecord().getDownloadState() != 0) {
                if (status == 1 || status == 0) {
                    queuedCount++; // 待下载和下载中
                    continue;
                }
                if (status == 2 || status == 5 || status == 3) {
                    pausedCount++; // 暂停/出错
                    continue;
                }
            }
            completedCount++;
        }
        if (queuedCount > 0) {
            // 待下载和下载中
            return BULK_PARTIAL_SELECT;
        } else if (pausedCount > 0 && (pausedCount == pendingCount || pausedCount + completedCount == pendingCount)) {
            // 暂停/出错
            return BULK_FULL_SELECT;
        }
        return BULK_NONE;
    }

    @Nullable
    private DownloadAdapter.Listener adapterListener = new DownloadAdapter.Listener() {
        @Override
        public void onAddClicked() {
            // The selection screen's result returns through onActivityResult with
            // REQUEST_CODE_SELECT.
            DownloadSelectActivity.startForResult(DownloadTaskListActivity.this, book, REQUEST_CODE_SELECT);
            Analytics.resetAll(StringDecoder.decode(new byte[]{}), book.getId());
        }

        @Override
        public void onItemAction(boolean isSelectedAction, int i) {
            // A checkbox tap only updates the select-all box and the title; any other tap acts on
            // the task according to its state.
            if (isSelectedAction) {
                updateSelectAll(isAdapterEnabled(), getCheckedCount());
            } else {
                DownloadTask task = adapter.getTask(i);
                switch (task.getState()) {
                    case 0:
                    case 1:
                        DownloadManager.getInstance().complete(task);
                        break;
                    case 2:
                        DownloadManager.getInstance().resume(task);
                        break;
                    case 3:
                        if (!DeviceInfo3.isNetworkAvailable(DownloadTaskListActivity.this)) {
                            ToastUtil.showResourceToast(DownloadTaskListActivity.this, R.string.common_error_no_network);
                        } else {
                            // 重新下载
                            DownloadManager.getInstance().fail(task);
                        }
                        break;
                    case 4:
                        openChapter(task);
                        break;
                    case 5:
                        DownloadManager.getInstance().resume(task);
                        break;
                }
                // State 4 (downloaded) opens the chapter with no list change; every other state
                // redraws the tapped row and recomputes the bulk type.
                if (4 != task.getState()) {
                    adapter.notifyFrom(i);
                    postDownloadBookEvent(true);
                }
            }
        }

        @Override
        public void onBookShelfToggled(boolean selectAll) {
            // false resumes the whole comic and retries its failed tasks; true cancels the comic's
            // downloads. In both cases the bulk type is then recomputed without a full refresh.
            if (!selectAll) {
                DownloadManager.getInstance().resume(book.getId());
                retryFailedTasks();
            } else {
                DownloadManager.getInstance().cancel(book.getId());
            }
            postDownloadBookEvent(false);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        EventBus.unregister(this);
    }

}
