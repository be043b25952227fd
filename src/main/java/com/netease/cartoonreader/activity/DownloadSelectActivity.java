/*
 * Shows a comic's chapters in a grid so the user can pick some and queue them for download.
 * onCreate reads the comic from the intent, registers on the event bus and sends either a detail
 * request (whose success then sends the catalog request) or a catalog request straight away.
 * Replies arrive in the onEventMainThread handlers, which act only when the event's requestId
 * matches the id stored for that code. For a VIP user and a VIP comic, one more request sets
 * offline flags before showSections builds the adapter. While data copy mode is on, results wait
 * in pendingSections until a DownlodaCopyEvent. A click on the size view builds tasks, settles the
 * quality, queues them through DownloadManager and finishes.
 */
package com.netease.cartoonreader.activity;

import app.core.Analytics;
import app.core.BaseActivity2;
import app.core.CacheFiles;
import app.core.CacheStore;
import app.core.CatalogDataObserver;
import app.common.ChapterAdapter;
import app.core.ChapterDao;
import app.core.DeviceInfo3;
import app.core.DialogFactory;
import app.core.DownloadItem;
import app.core.DownloadManager;
import app.core.DownloadRecord;
import app.core.DownloadTask;
import app.core.EventBus;
import app.core.FileSizeUtil;
import app.core.ItemCache;
import app.common.NonNull;
import app.common.Nullable;
import app.core.ScoreManager;
import app.core.SectionBuilder;
import app.common.SectionDecoration;
import app.core.ShelfRepository;
import app.common.StringDecoder;
import app.core.ToastUtil;
import app.core.VipManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteFullException;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtazo.util.AddNewDownloadEvent;
import com.valtazo.util.BuySuccessEvent;
import com.valtazo.util.DownlodaCopyEvent;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.LoadingStateContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DownloadSelectActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Columns in the chapter grid; position 0 and section rows span all of them, while each
     * chapter cell takes one, so a row holds four chapters.
     */
    public static final int SPAN_COUNT = 4;

    private RecyclerView recyclerView;
    private LoadingStateContainer loadingContainer;
    private TextView titleView;
    private View leftTitleButton;
    @Nullable
    private ChapterAdapter adapter;
    private TextView selectAllView;
    private TextView selectTipView;
    private TextView downloadSizeView;
    /**
     * Passes adapter selection changes to updateSelectionSummary; the per-chapter callback is
     * empty, so only the count and the all-selected state reach the screen.
     */
    @NonNull
    private ChapterAdapter.SelectionListener sectionListener = new ChapterAdapter.SelectionListener() {
        @Override
        public void onSelectionChanged(int selectSectionCount, boolean allSelected) {
            updateSelectionSummary(selectSectionCount, allSelected);
        }


        @Override
        public void onChapterSelected(int sectionPos, DownloadRecord section) {
        }

    };

    /**
     * Taken from the adapter on each showSections; while it is zero the select-all button shows a
     * toast instead of toggling.
     */
    private int selectableCount = 0;
    /**
     * Mirrors the selected state of the select-all button; showSections resets it, and selectAll,
     * clearSelection and the select-all click change it.
     */
    private boolean allSelected;
    /**
     * Id of the offline-flag request sent for VIP users; success and error events with code 294
     * are compared against it.
     */
    private int pendingSectionRequestId;
    @Nullable
    private List<DownloadRecord> pendingSections;
    /**
     * Catalog result kept between the catalog reply and the follow-up code 294 reply, whose
     * handlers read its items.
     */
    private SectionBuilder pendingResult;
    /**
     * Set only by onQualityChosen and read in finish to decide whether to reopen the task list and
     * report RESULT_OK.
     */
    private boolean resultOk;
    /**
     * Read from the boolean intent extra; it picks the request onCreate sends and whether finish
     * opens DownloadTaskListActivity.
     */
    private boolean openedFromTaskList;
    private ForegroundColorSpan highlightSpan;
    private DownloadItem comic;
    /**
     * Ids of requests in flight; an event is handled only when its requestId equals the field for
     * its code. detailRequestId and catalogRequestId become -1 after a failure.
     */
    private int comicRequestId;
    private int catalogRequestId;
    private int detailRequestId;

    /**
     * Puts the comic and a boolean extra set to true, which onCreate reads as openedFromTaskList.
     * With a null comic nothing is started.
     */
    public static void start(@NonNull Context context, @Nullable DownloadItem comic, ArrayList<DownloadRecord> sections) {
        Intent downloadDetailIntent = new Intent(context, DownloadSelectActivity.class);
        if (comic == null) {
            return;
        }
        downloadDetailIntent.putExtra(StringDecoder.decode(new byte[]{}), comic);
        downloadDetailIntent.putExtra(StringDecoder.decode(new byte[]{}), true);
        context.startActivity(downloadDetailIntent);
    }

    /**
     * Sets no boolean extra, so onCreate takes the detail-request path; the caller gets RESULT_OK
     * only after tasks were queued.
     */
    public static void startForResult(@NonNull Activity activity, @Nullable DownloadItem comic, int requestCode) {
        Intent downloadDetailIntent = new Intent(activity, DownloadSelectActivity.class);
        if (comic == null) {
            return;
        }
        downloadDetailIntent.putExtra(StringDecoder.decode(new byte[]{}), comic);
        activity.startActivityForResult(downloadDetailIntent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initViews, whose isDataCopyMode check reads CacheFiles.
        CacheFiles.init(this);
        comic = getIntent().getParcelableExtra(StringDecoder.decode(new byte[]{}));
        // With no comic nothing can be requested, so the screen closes before registering for
        // events.
        if (comic == null) {
            finish();
            return;
        }
        // Registration comes before any request is sent, so replies reach the onEventMainThread
        // handlers.
        EventBus.register(this);
        highlightSpan = new ForegroundColorSpan(getResources().getColor(R.color.tx_color_3399FF));
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.eh);
        initViews();
        openedFromTaskList = getBooleanExtra(StringDecoder.decode(new byte[]{}), false);

        pendingSections = null;
        // Standalone launch asks for details first, and the code 362 success handler then requests
        // the catalog. Launch from the task list zeroes the detail and catalog ids and asks for
        // items directly, which answers with code 326. Because detailRequestId is then 0, not -1,
        // a retry on that path calls sendItem.
        if (!openedFromTaskList) {
            detailRequestId = ScoreManager.getInstance().sendStringAlt(comic.getId());
        } else {
            detailRequestId = 0;
            catalogRequestId = 0;
            comicRequestId = ScoreManager.getInstance().sendItemAlt(comic);
        }
    }

    /**
     * Rebuilds the adapter, layout manager and decoration on each call. A null or empty list only
     * shows the no-content text and leaves any earlier adapter in place.
     */
    private void showSections(@Nullable List<DownloadRecord> sections) {
        if (sections == null || sections.isEmpty()) {
            loadingContainer.showNoContentText(R.string.tip_no_download_section);
            return;
        }

        loadingContainer.hide();
        allSelected = false;
        String secId;
        // The chapter id given to the adapter comes from the stored record first, then from
        // ItemCache, and is null if neither has the comic.
        if (comic != null) {
            DownloadItem download = ChapterDao.findRecord(this, comic.getId());
            if (download != null) {
                secId = download.getSecId();
            } else {
                DownloadItem cartoon = ItemCache.get2(comic.getId());
                if (cartoon != null) {
                    secId = cartoon.getSecId();
                } else {
                    secId = null;
                }
            }
        } else {
            secId = null;
        }
        adapter = new ChapterAdapter(sections, comic, secId);
        adapter.setSelectionListener(sectionListener);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // With four columns, position 0 and each position the adapter reports as a section
                // return 4, so they fill a row; every other position returns 1.
                if (i == 0 || adapter.isSectionPosition(i)) {
                    return SPAN_COUNT;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        // With no item animator, reloads and selection changes redraw without animation.
        recyclerView.setItemAnimator(null);
        // The same observer holds the adapter's chapter list, draws as an item decoration and is
        // handed to the adapter as its data observer.
        CatalogDataObserver dataObserver = new CatalogDataObserver(this, 1);
        dataObserver.setChapters(adapter.getChapters());
        recyclerView.addItemDecoration(dataObserver);
        adapter.setDataObserver(dataObserver);
        recyclerView.setAdapter(adapter);
        // Gives the summary a starting state: with 12 chapters preselected out of 12 normal ones,
        // the second argument is true, and select-all shows selected if the size is above zero.
        selectableCount = adapter.getSelectableCount();
        int selectSectionCount = adapter.getSelectedChapters().size();
        updateSelectionSummary(selectSectionCount, selectSectionCount == adapter.getNormalCount());
    }

    @Override
    public void onPause() {
        super.onPause();
        ShelfRepository.getInstance().syncPending();
    }

    /**
     * After a successful enqueue, a task-list launch reopens DownloadTaskListActivity and the
     * result is set to OK. A back press without queuing finishes with no result set.
     */
    @Override
    public void finish() {
        if (resultOk) {
            if (openedFromTaskList) {
                DownloadTaskListActivity.start(this, comic);
            }
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    private void initViews() {
        leftTitleButton = findViewById(R.id.title_left);
        leftTitleButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_middle);
        titleView.setText(R.string.download);
        selectAllView = (TextView) findViewById(R.id.select_all_tv);
        selectAllView.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_download);
        recyclerView.setHasFixedSize(true);

        selectTipView = (TextView) findViewById(R.id.select_tv);
        selectTipView.setOnClickListener(this);
        downloadSizeView = (TextView) findViewById(R.id.download_size);
        downloadSizeView.setOnClickListener(this);
        loadingContainer = (LoadingStateContainer) findViewById(R.id.loading_state_container);
        loadingContainer.setDefaultListener(new LoadingStateContainer.StateListener() {

            @Override
            public void onLoadErrorRetry() {
                reloadSections();
            }

            @Override
            public void onNoNetworkRetry() {
                reloadSections();
            }

            @Override
            public void onNoContentClick() {
            }
        });
        loadingContainer.setVisibility(View.VISIBLE);
        // The first loading text depends on data copy mode; in that mode the chapters stay hidden
        // until a DownlodaCopyEvent.
        if (isDataCopyMode()) {
            loadingContainer.showLoadingTextMultiLine(R.string.download_data_copy_tip, 2);
        } else {
            loadingContainer.showLoadingText(R.string.download_catalog_tip);
        }
    }

    /**
     * True only when CacheFiles allows data copy and the stored flag is set.
     */
    private boolean isDataCopyMode() {
        return CacheFiles.isDataCopyAllowed() && CacheStore.flag36();
    }

    /**
     * Called by both retry callbacks. A detail id of -1 means the detail request failed, so that
     * request is sent again; otherwise only the catalog is requested.
     */
    private void reloadSections() {
        if(detailRequestId == -1) {
            detailRequestId = ScoreManager.getInstance().sendStringAlt(comic.getId());
        }else{
            catalogRequestId = ScoreManager.getInstance().sendItem(comic);
        }
        loadingContainer.showLoading();
    }

    /**
     * Changes the flag and the button only; the adapter's selection stays as it is.
     */
    private void selectAll() {
        allSelected = true;
        selectAllView.setSelected(allSelected);
    }

    /**
     * Like selectAll, this touches only the local flag and the button, never the adapter.
     */
    private void clearSelection() {
        if (allSelected) {
            allSelected = false;
        }
        selectAllView.setSelected(allSelected);
    }

    /**
     * The size comes from the stored quality setting, not from the count. A size of 0 disables the
     * tip and download views and turns select-all off even when the caller passed true. The
     * parameter hides the field, and selectAll or clearSelection then update the field.
     */
    private void updateSelectionSummary(int selectSectionCount, boolean allSelected) {
        long size = getSizeForQuality(CacheStore.getOrInitInt());
        boolean enable = size > 0;
        if (enable) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.download_section_num_tip, selectSectionCount, FileSizeUtil.formatSize(size)));
            // Colours only the last four characters of the formatted tip: for a 20-character tip,
            // characters 16 to 19 get the highlight.
            ssb.setSpan(highlightSpan, ssb.length() - 4, ssb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            selectTipView.setText(ssb);
        } else {
            selectTipView.setText(R.string.download_section_empty_tip);
        }
        selectTipView.setEnabled(enable);
        downloadSizeView.setEnabled(enable);
        downloadSizeView.setSelected(enable);
        if (allSelected && enable) {
            selectAll();
        } else {
            clearSelection();
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.download_size:
                onDownloadSizeClicked();
                break;
            // The tip view clears the adapter's selection and logs the comic id.
            case R.id.select_tv:
                if (adapter != null) {
                    adapter.clearSelection();
                }
                Analytics.resetAll(StringDecoder.decode(new byte[]{}), comic.getId());
                break;
            case R.id.select_all_tv:
                // With nothing selectable a toast is shown and the button state is left alone.
                if (selectableCount == 0) {
                    ToastUtil.showResourceToast(this, R.string.tip_no_download_section);
                    return;
                }
                allSelected = !allSelected;
                if (allSelected) {
                    adapter.selectAll();
                } else {
                    adapter.clearSelection();
                }
                selectAllView.setSelected(allSelected);
                break;
            case R.id.title_left:
                finish();
                break;
        }
    }

    /**
     * Steps run in a fixed order: network check, automatic shelving, reading the selection,
     * building tasks, then choosing the quality. An empty selection returns after the shelf step,
     * so no tasks are queued.
     */
    private void onDownloadSizeClicked() {
        if (!DeviceInfo3.isNetworkAvailable(this)) {
            ToastUtil.showResourceToast(this, R.string.common_error_no_network);
            return;
        }
        // Adds to the shelf only when the comic isn't there and the shelf holds fewer than 300
        // entries.
        if (!comic.isInShelf() && ItemCache.getEntries().size() < 300) {//收藏夹未满时自动收藏
            ShelfRepository.getInstance().addToShelf(this, comic, false);
        }
        List<DownloadRecord> chapters = adapter.getSelectedChapters();
        if (chapters == null || chapters.size() == 0) {
            return;
        }

        // One task per selected chapter, in the order the adapter returns them.
        final LinkedList<DownloadTask> tasks = new LinkedList<>();
        for (DownloadRecord record : chapters) {
            tasks.add(new DownloadTask(comic, record));
        }

        // When the stored flag is off, a dialog offers both qualities: the normal option shows
        // getSelectedSize and the HD option getSelectedPrice. When the flag is on, the stored
        // setting is used, mapping 1 to 1 and any other value to 0.
        if (!CacheStore.flag22()) {
            Dialog dialog;
            dialog = DialogFactory.showQualitySelectDialog(this, String.format(getString(R.string.download_quality_clear), FileSizeUtil.formatSize(adapter.getSelectedSize())),
                    String.format(getString(R.string.download_quality_hd), FileSizeUtil.formatSize(adapter.getSelectedPrice())), new View.OnClickListener() {
                        @Override
                        public void onClick(@NonNull View v) {
                            // A tap on the normal layout picks quality 0; any other view picks 1.
                            final int quality = v.getId() == R.id.quality_normal_layout ? 0 : 1;
                            if (CacheStore.flag23() && DeviceInfo3.isMobileNetwork(DownloadSelectActivity.this)) {
                                // Posting to a new main-thread Handler shows the mobile-data
                                // warning after the current click has been handled, not from
                                // inside the quality dialog's callback.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showDownloadTipDialog(quality, tasks);
                                    }
                                });
                            } else {
                                onQualityChosen(quality, tasks);
                            }
                        }
                    }, CacheStore.getOrInitInt());
            dialog.show();
            // The width is applied after show, once the dialog's window exists.
            WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
            attrs.width = getResources().getDimensionPixelOffset(R.dimen.gg);
            dialog.getWindow().setAttributes(attrs);
        } else {
            int quality = CacheStore.getOrInitInt() == 1 ? 1 : 0;
            if (CacheStore.flag23() && DeviceInfo3.isMobileNetwork(this)) {
                showDownloadTipDialog(quality, tasks);
            } else {
                onQualityChosen(quality, tasks);
            }
        }
    }

    /**
     * Queues the tasks, logs the quality, shows a toast and closes with resultOk set, so finish
     * reports success.
     */
    private void onQualityChosen(int quality, @NonNull LinkedList<DownloadTask> tasks) {
        saveDownloadTasks(quality, tasks);
        String event = quality == 0 ? "" : "";
        Analytics.resetAll(event);
        Toast.makeText(this, R.string.download_quality_sure_tip, Toast.LENGTH_SHORT).show();
        resultOk = true;

        finish();
    }

    /**
     * Continue logs and goes on to onQualityChosen; the other button only logs, so no tasks are
     * queued.
     */
    private void showDownloadTipDialog(final int quality, @NonNull final LinkedList<DownloadTask> tasks) {
        DialogFactory.showTwoButtonDialog(this, getString(R.string.detail_download_tip_title), getString(R.string.detail_download_tip_content),
                getString(R.string.detail_download_tip_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Analytics.resetAll("");
                        onQualityChosen(quality, tasks);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Analytics.resetAll("");
                    }
                }).show();
    }

    /**
     * Stamps each task with the quality, then reverses the list when the adapter is in ascending
     * order.
     */
    private void saveDownloadTasks(int quality, List<DownloadTask> tasks) {
        for (DownloadTask task : tasks) {
            task.setQuality(quality);
        }

        if (adapter.isAscending()) {
            Collections.reverse(tasks);
        }

        // The size is added before the enqueue; if either call throws, the same amount is
        // subtracted again. For example, 30 MB added and then an enqueue failure gives a net
        // change of zero. A failure shows a toast chosen by exception type and posts no
        // AddNewDownloadEvent.
        long sizeToDownload = getSizeForQuality(quality);
        try {
            DownloadManager.getInstance().addDownloaded(comic.getId(), sizeToDownload);
            DownloadManager.getInstance().enqueue(comic.getId(), tasks);
        } catch (Exception e) {
            DownloadManager.getInstance().subtractDownloaded(comic.getId(), sizeToDownload);
            if (e instanceof SQLiteFullException) {
                ToastUtil.showResourceToast(this, R.string.download_failed_by_system_memory_not_enough);
            } else {
                ToastUtil.showResourceToast(this, R.string.download_failed_unknown);
            }
            return;
        }

        EventBus.getInstance().post(new AddNewDownloadEvent(comic));
        Analytics.resetAll("", comic.getId());
    }

    /**
     * Quality 0 uses getSelectedSize and any other value uses getSelectedPrice; the summary and
     * the download accounting both read it.
     */
    private long getSizeForQuality(int quality) {
        return quality == 0 ? adapter.getSelectedSize() : adapter.getSelectedPrice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.unregister(this);
    }

    /**
     * Reloads the adapter only for events whose amount is 14, and only once sections are shown.
     */
    public void onEventMainThread(@NonNull BuySuccessEvent event) {
        if (event.amount == 14) {
            if (adapter != null) {
                adapter.reload();
            }
        }
    }


    public void onEventMainThread(@NonNull SuccessMessageEvent event) {
        switch (event.code) {
            // Detail success: updates the comic and any cached copy from the JSON, then requests
            // the catalog, whose id code 272 replies are matched against.
            case 362:
                if (detailRequestId == event.requestId) {
                    String result = (String) event.data;
                    comic.updateFromJson(result);
                    comic.refreshInShelf();
                    DownloadItem dbCartoon =  ItemCache.get2(comic.getId());
                    if (dbCartoon != null) {
                        dbCartoon.updateFromJson(result);
                    }
                    catalogRequestId = ScoreManager.getInstance().sendItem(comic);
                }
                break;
            // Catalog reply. A VIP user on a VIP comic gets one more request before anything is
            // shown; otherwise the items are shown, or held in pendingSections in data copy mode.
            case 272:
                if (catalogRequestId == event.requestId) {
                    pendingResult = (SectionBuilder) event.data;
                    if (VipManager.getInstance().isVipUser() && comic.hasVip()) {
                        pendingSectionRequestId = ScoreManager.getInstance().sendStringIntBool(comic.getId(), 0, true);
                    } else {
                        if (!isDataCopyMode()) {
                            showSections(pendingResult.getItems());
                        } else {
                            pendingSections = pendingResult.getItems();
                        }
                    }
                }
                break;
            // Same handling as code 272, for the item request sent from the task-list launch.
            case 326:
                if (comicRequestId == event.requestId) {
                    pendingResult = (SectionBuilder) event.data;
                    if (VipManager.getInstance().isVipUser() && comic.hasVip()) {
                        pendingSectionRequestId = ScoreManager.getInstance().sendStringIntBool(comic.getId(), 0, true);
                    } else {
                        if (!isDataCopyMode()) {
                            showSections(pendingResult.getItems());
                        } else {
                            pendingSections = pendingResult.getItems();
                        }
                    }
                }
                break;
            // Reloads the adapter whatever the requestId is.
            case 258:
                if (adapter != null) {
                    adapter.reload();
                }
                break;
            // Offline-flag reply for the VIP path; it fills in the flags on pendingResult's items
            // before they are shown.
            case 294:
                if (pendingSectionRequestId == event.requestId) {
                    if (pendingResult != null) {
                        List<DownloadRecord> downloads = pendingResult.getItems();
                        for (DownloadRecord download : downloads) {
                            // Every flag is first set to 0. An Integer of 1 then marks every
                            // chapter, and a list marks matching ids: with ids a and c over
                            // chapters a, b and c, a and c get 1 and b keeps 0.
                            download.setOfflineFlag(0);
                        }
                        if (event.data != null) {
                            if (event.data instanceof Integer) {
                                int i = (Integer) event.data;
                                if (i == 1) {
                                    for (DownloadRecord download : downloads) {
                                        download.setOfflineFlag(1);
                                    }
                                }
                            } else {
                                List<String> chapterIds = (List<String>) event.data;
                                for (DownloadRecord download : downloads) {
                                    for (String chapterId : chapterIds) {
                                        if (TextUtils.equals(download.getChapterId(), chapterId)) {
                                            download.setOfflineFlag(1);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Like the catalog path, the chapters are held back while data copy mode
                        // is on.
                        if (!isDataCopyMode()) {
                            showSections(downloads);
                        } else {
                            pendingSections = downloads;
                        }
                    }
                }
                break;
        }
    }

    public void onEventMainThread(@NonNull ErrorMessageEvent event) {
        switch (event.code) {
            case 362:
                if (detailRequestId == event.requestId) {
                    // Error 203 shows the no-exist text; any other error shows the load-error view
                    // with retry.
                    if (event.errorCode == 203) {
                        loadingContainer.showNoContentText(R.string.detail_comic_no_exist);
                    } else {
                        loadingContainer.showLoadError();
                    }
                    // Setting -1 makes reloadSections send the detail request again.
                    detailRequestId = -1;
                }
                break;
            case 272:
                if (catalogRequestId == event.requestId) {
                    if (203 == event.errorCode) {
                        loadingContainer.showNoContentText(R.string.detail_comic_no_exist);
                    } else if (-61408 == event.errorCode || -61409 == event.errorCode || -61410 == event.errorCode) {
                        loadingContainer.showNoNetwork();
                    } else {
                        loadingContainer.showLoadError();
                    }
                    catalogRequestId = -1;
                }
                break;
            case 294:
                // When the offline-flag request fails, the catalog is still shown, with the items'
                // offline flags left as they were.
                if (pendingSectionRequestId == event.requestId) {
                    if (pendingResult != null) {
                        List<DownloadRecord> downloads = pendingResult.getItems();
                        if (!isDataCopyMode()) {
                            showSections(downloads);
                        } else {
                            pendingSections = downloads;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Shows the held chapters when they have arrived; otherwise keeps the loading text until a
     * catalog reply handler runs.
     */
    public void onEventMainThread(DownlodaCopyEvent downlodaCopyEvent) {
        if (pendingSections != null) {
            showSections(pendingSections);
        } else {
            loadingContainer.showLoadingText(R.string.download_catalog_tip);
        }
    }


    /**
     * Passes offsets and section lengths straight to SectionDecoration and draws nothing in
     * onDraw.
     */
    public static class SectionItemDecoration extends SectionDecoration {
        public SectionItemDecoration(int spanCount, int wrapLine, int dividerHeight, int buttonHeight, int normalSpaceHeight, List<DownloadRecord> downloads) {
            super(spanCount, wrapLine, dividerHeight, buttonHeight, normalSpaceHeight, downloads);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, View view, @NonNull RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
        }

        @Override
        public int getSectionLength(int section, int spanCount) {
            return super.getSectionLength(section, spanCount);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        }

        /**
         * Only a section index within the last spanCount positions can count as the end. With 10
         * items and 4 columns, index 7 compares 9 minus 7, which is 2, against the length of the
         * section at index 9, while index 5 returns false at once. When requireDownloaded is set,
         * any record from the index to the end with download state 0 makes it false.
         */
        private boolean isSectionEnd(int section, int spanCount, int dataCount) {
            if (section >= dataCount - spanCount) {
                int sectionEnd = dataCount - 1;
                int sectionCount = getSectionLength(sectionEnd, spanCount);
                if (requireDownloaded) {
                    for (int i = section; i < dataCount; i++) {
                        if (records.get(i).getDownloadState() == 0) {
                            return false;
                        }
                    }
                }
                return sectionEnd - section <= sectionCount;

            }
            return false;
        }

    }

}
