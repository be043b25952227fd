/*
 * Shows the user's shelf items (DownloadItem) in a three-column RecyclerView grid and keeps it in
 * step with events delivered through the EventBus. Loading starts in onCreateView or canLoad,
 * which either sends a request through ScoreManager.sendNoArgJ and keeps its id in
 * pendingRequestId, or calls sendNoArgY without tracking an id. Success and error events of type
 * 266 are handled only when their requestId matches that id. Replies create the ShelfAdapter on
 * first data or reload it, and switch the LoadingStateContainer and the first-loading view between
 * loading, no-content and list states. The headerShown flag, persisted as CacheStore flag18,
 * decides whether position 0 spans the full row and whether a new adapter gets a header.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtazo.util.ComicShelfEvent;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.widget.ShelfFavorFirstLoadingView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import com.netease.exposurestatis.view.ExposureRecyclerView;

public class ShelfFavoriteFragment extends BaseFragment implements ShelfFavorFirstLoadingView.OnLoadingDismissListener {
    private static final String logTag = StringDecoder.decode(new byte[]{});
    private RecyclerView recyclerView;
    private ShelfAdapter adapter;
    private ShelfFavorFirstLoadingView newUserLoadingView;
    private LoadingStateContainer loadingContainer;
    /**
     * Holds the id returned by the last sendNoArgJ call, or -1 before any call. Every new request
     * overwrites it, so a late 266 reply to an earlier request no longer matches and is dropped.
     */
    private int pendingRequestId = -1;
    /**
     * Set by success events 258 and 346 just before they re-request. On the matching 266 reply it
     * skips the free-item publish check, triggers the flag14 and Int01 reset, and is then cleared.
     */
    private boolean refreshPending;
    /**
     * While false, position 0 spans all three columns and each newly built adapter gets a header.
     * Once true, neither happens.
     */
    private boolean headerShown = false;
    /**
     * Set only on the canLoad branch that finds an empty ItemCache. reloadList reads it to decide
     * whether to report a show statistic.
     */
    private boolean shouldSyncOnResume = false;
    /**
     * True only during the addToShelf loop of success event 300. Type-2 ComicShelfEvents that
     * arrive while it is set are ignored.
     */
    private boolean isBatchInserting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroy. Events reach this instance through the
        // three onEventMainThread overloads.
        EventBus.register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // recyclerView is still null until onCreateView has run initViews, so the exposure check
        // is skipped before that.
        if (recyclerView != null) {
            ((ExposureRecyclerView) recyclerView).checkExposure();
        }
    }

    /**
     * Acts only when flag18 is set and the adapter still has a header. It marks the header as
     * shown, swaps in a plain three-column manager with no span lookup, and drops the header.
     * After that, getHasHeader is false, so calling it again changes nothing.
     */
    public void updateGridLayout() {
        Analytics.resetAll(StringDecoder.decode(new byte[]{}));
        if (CacheStore.flag18()) {
            if (adapter != null && adapter.getHasHeader()) {
                headerShown = true;
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
                recyclerView.setLayoutManager(layoutManager);
                adapter.setHasHeader(false);
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jw, container, false);

        initViews(view);
        // headerShown starts from the persisted flag18. If Int01 is unset, or the header was
        // already shown, the flag is forced true and saved, and the generic loading state is used.
        // Only when Int01 is set and flag18 is false does the new-user loading animation run.
        headerShown = CacheStore.flag18();
        if (!CacheStore.isInt01Set() || headerShown) {
            headerShown = true;
            CacheStore.setFlag18(headerShown);
            newUserLoadingView.finishLoading();
            loadingContainer.showLoading();
        } else {
            newUserLoadingView.startLoading();
        }
        // After a recreate, the data is requested at once and the id is recorded. On a fresh
        // create, loadIfNeeded decides instead.
        if (null != savedInstanceState) {
            pendingRequestId = ScoreManager.getInstance().sendNoArgJ();
        } else {
            loadIfNeeded();
        }
        return view;
    }

    private void initViews(View view) {
        newUserLoadingView = view.findViewById(R.id.loading_shelf_newuser);
        newUserLoadingView.setOnNewUserHintLoadingDismiss(this);

        loadingContainer = view.findViewById(R.id.loading_state);
        // The layout inflated here is used as the no-content view. It is the only custom view
        // passed to setViews.
        View nullContent = LayoutInflater.from(getActivity()).inflate(R.layout.jv, null, false);
        loadingContainer.setViews(null, null, nullContent, null);
        loadingContainer.setDefaultListener(new LoadingStateContainer.StateListenerAdapter() {
            @Override
            public void onLoadErrorRetry() {
                // A retry shows loading again and issues a new request. Replacing pendingRequestId
                // makes any reply to the failed request be ignored.
                loadingContainer.showLoading();
                newUserLoadingView.finishLoading();
                pendingRequestId = ScoreManager.getInstance().sendNoArgJ();
            }
        });
        recyclerView = view.findViewById(R.id.recyclerView);
        ((ExposureRecyclerView) recyclerView).setExposureVisible(false);
        ((ExposureRecyclerView) recyclerView).setExposureDetector(new StickyHeaderHelper());
        ((ExposureRecyclerView) recyclerView).setExposureListener(new ExposureListener() {
            @Override
            public void onExposure(View view, int viewPosition) {
                // Only the exposure of position 0 is considered, and only when the first attached
                // child carries a tag.
                if (viewPosition == 0) {
                    View vi = recyclerView.getChildAt(0);
                    if (vi != null && vi.getTag() != null) {
                        Analytics.resetAll(StringDecoder.decode(new byte[]{}));
                    }
                }
            }
        });
        // The cast requires the RecyclerView's parent to be a FrameLayout. Both margins take the
        // same e8 dimension, so the grid is inset symmetrically.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.e8);
        lp.rightMargin = lp.leftMargin;
        recyclerView.setLayoutParams(lp);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        // the header row spans the full width until it has been shown
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with headerShown false, position 0 returns 3 and fills the whole row,
                // and positions 1, 2, 3 share the next row at one span each. Once headerShown is
                // true, every position takes one span.
                if (!headerShown && position == 0) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ScoreManager.getInstance().sendNoArgT();
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        ImageLoader.clearDiskCacheIfNeeded(getActivity());
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        ImageLoader.clearMemory(getActivity());
                        break;
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        // Dismisses the loading view and unregisters from the bus before clearing the adapter and
        // scroll listeners, so no event handler runs against a torn-down list.
        if (newUserLoadingView != null) {
            newUserLoadingView.dismiss();
        }
        EventBus.unregister(this);
        if (adapter != null) {
            adapter.clearAll();
        }
        if (null != recyclerView) {
            recyclerView.clearOnScrollListeners();
        }
        super.onDestroy();
    }


    @Override
    protected boolean canLoad() {
        // With an empty ItemCache and either Int01 or flag14 set, it takes the sendNoArgY path. No
        // id is recorded there, so no 266 reply will match. Otherwise it sends a tracked
        // sendNoArgJ request. It returns true in both cases.
        int itemNum = ItemCache.getAll().size();
        if ((itemNum == 0) && (CacheStore.isInt01Set() || CacheStore.flag14())) {
            shouldSyncOnResume = true;
            ClickStats.reportShow2(StringDecoder.decode(new byte[]{}));
            ScoreManager.getInstance().sendNoArgY();
            Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        } else {
            pendingRequestId = ScoreManager.getInstance().sendNoArgJ();
            Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        return true;
    }

    /* ========================= Events ==========================*/

    public void onEventMainThread(@NonNull ComicShelfEvent event) {
        switch (event.type) {
            case 2:
                // Skipped while success event 300 is adding its batch to the shelf.
                if (isBatchInserting) {
                    return;
                }
                // A single added item ends the new-user state: flag14 is cleared, Int01 is reset
                // if set, and both loading views are hidden.
                CacheStore.setFlag14(false);
                if (CacheStore.isInt01Set()) {
                    CacheStore.resetInt01();
                }
                loadingContainer.hide();
                newUserLoadingView.finishLoading();
                if (adapter != null) {
                    adapter.addOrUpdateItem((DownloadItem) event.data);
                } else {
                    // With no adapter yet, one is built around a one-element list and attached.
                    // The header is added only if it has not been shown.
                    List<DownloadItem> list = new ArrayList<>();
                    list.add((DownloadItem) event.data);
                    adapter = new ShelfAdapter(list);
                    if (!headerShown) {
                        adapter.setHasHeader(true);
                    }
                    recyclerView.setAdapter(adapter);
                }
                break;
            case 3:
                if (null == adapter) return;
                DownloadItem item = (DownloadItem) event.data;
                adapter.removeItem(item);
                // If removing the item empties the list, the no-content state replaces the empty
                // grid.
                if (adapter.getItemCount() == 0) {
                    loadingContainer.showNoContent();
                    newUserLoadingView.finishLoading();
                    Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                }
                break;
            case 7:
                if (null == adapter) return;
                // event.data must be a String array with at least two entries. Entries 0 and 1 are
                // passed in that order.
                String[] readRecord = (String[]) event.data;
                adapter.updateItemProgress(readRecord[0], readRecord[1]);
                break;
            case 10:
                if (null == adapter) {
                    return;
                }
                String pendingData = (String) event.data;
                adapter.restorePinned(pendingData);
                break;
            case 13:
                // Clears the flags and shows the empty state whether or not an adapter exists. Any
                // existing adapter items are left in place.
                CacheStore.setFlag14(false);
                CacheStore.resetInt01();
                loadingContainer.showNoContent();
                newUserLoadingView.finishLoading();
                Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                break;
        }
    }

    public void onEventMainThread(@NonNull SuccessMessageEvent event) {
        switch (event.type) {
            case 258:
                // Events 258 and 346 are handled identically. Both mark a refresh, show loading
                // and send a new tracked request.
                refreshPending = true;
                //show loading state
                loadingContainer.showLoading();
                newUserLoadingView.finishLoading();
                pendingRequestId = ScoreManager.getInstance().sendNoArgJ();
                break;
            case 266:
                // Example: if pendingRequestId is 7 and this reply carries 6, the case exits
                // without touching the list or calling sendNoArgZ.
                if (pendingRequestId != event.requestId) {
                    break;
                }
                if (null != event.data) {
                    List<DownloadItem> data = (List<DownloadItem>) event.data;
                    Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + data.size());
                    loadingContainer.hide();
                    newUserLoadingView.finishLoading();
                    if (adapter == null) {
                        adapter = new ShelfAdapter(data);
                        if (!headerShown) {
                            adapter.setHasHeader(true);
                        }
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.reloadItems(data);
                    }
                    // Posts type 9 with the pair {0, item count}. The no-data branch posts {0, 0}.
                    EventBus.getInstance().post(new ComicShelfEvent(9, new Object[]{0, data.size()}));
                    // Runs only on non-refresh loads. Each free item is passed to CacheFiles.add
                    // together with updatedList. Type 12 is posted only when updatedList ends up
                    // non-empty and some free item is newer than long06. Example: with long06 =
                    // 1000 and free items published at 900 and 1200, hasNewItem becomes true,
                    // long06 is set to now, and the list is posted.
                    if (!refreshPending) {
                        long timestamp = CacheStore.getLong06();
                        List<DownloadItem> updatedList = new ArrayList<>();
                        boolean hasNewItem = false;
                        for (DownloadItem dl : data) {
                            if (dl.isFree()) {
                                if (timestamp < dl.getLatestPublishTime()) {
                                    hasNewItem = true;
                                }
                                CacheFiles.add(updatedList, dl);
                            }
                        }
                        if (updatedList.size() > 0 && hasNewItem) {
                            CacheStore.setLong06(System.currentTimeMillis());
                            EventBus.getInstance().post(new ComicShelfEvent(12, updatedList));
                        }
                    }
                } else {
                    //无数据
                    Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                    loadingContainer.showNoContent();
                    newUserLoadingView.finishLoading();
                    if (adapter != null) {
                        // Clears the adapter's own list in place, so callers of getItems also see
                        // it empty.
                        adapter.getItems().clear();
                        adapter.notifyDataSetChanged();
                    }
                    EventBus.getInstance().post(new ComicShelfEvent(9, new Object[]{0, 0}));
                }
                //重置状态
                if (refreshPending) {
                    CacheStore.setFlag14(false);
                    CacheStore.resetInt01();
                    refreshPending = false;
                }
                ScoreManager.getInstance().sendNoArgZ();
                break;
            case 300:
                if (event.data != null) {
                    List<DownloadItem> data = (List<DownloadItem>) event.data;
                    // If the shelf already shows items, the incoming list is not applied. This
                    // early return also skips the sendNoArgZ call at the end of the case.
                    if (adapter != null && adapter.getItemCount() > 0) {
                        newUserLoadingView.finishLoading();
                        Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                        return;
                    }
                    if (adapter == null) {
                        // Builds a fresh three-column manager with the same span rule as initViews
                        // before attaching the new adapter.
                        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
                        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                if (!headerShown && position == 0) {
                                    return 3;
                                }
                                return 1;
                            }
                        });
                        recyclerView.setLayoutManager(layoutManager);
                        adapter = new ShelfAdapter(data);
                        if (!headerShown) {
                            adapter.setHasHeader(true);
                        }
                        recyclerView.setAdapter(adapter);
                    }
                    // Persists flag18 as true but leaves the headerShown field unchanged, so the
                    // current adapter keeps its header until updateGridLayout runs.
                    CacheStore.setFlag18(true);
                    loadingContainer.hide();
                    newUserLoadingView.finishLoading();
                    CacheStore.setFlag14(true);
                    if (data != null && !data.isEmpty()) {
                        // Each item is added with a false third argument, then syncPending runs
                        // once. isBatchInserting is reset afterwards even when the list was empty.
                        isBatchInserting = true;
                        for (int i = 0; i < data.size(); i++) {
                            ShelfRepository.getInstance().addToShelf(getContext(), data.get(i), false);
                        }
                        ShelfRepository.getInstance().syncPending();
                    }
                    ClickStats.reportShow2(StringDecoder.decode(new byte[]{}));
                    isBatchInserting = false;
                }
                ScoreManager.getInstance().sendNoArgZ();
                break;
            case 346:
                refreshPending = true;
                //show loading state
                loadingContainer.showLoading();
                newUserLoadingView.finishLoading();
                pendingRequestId = ScoreManager.getInstance().sendNoArgJ();
                break;
            case 305:
                // Event 305 carries one item. It goes to the top of the list, or starts a new
                // adapter, and the grid scrolls to position 0 so the item is visible.
                if (event.data == null) {
                    return;
                }
                loadingContainer.hide();
                newUserLoadingView.finishLoading();
                DownloadItem item = (DownloadItem) event.data;
                if (adapter == null) {
                    adapter = new ShelfAdapter(item);
                    if (!headerShown) {
                        adapter.setHasHeader(true);
                    }
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.addItemToTop(item);
                }
                recyclerView.scrollToPosition(0);
                break;
        }
    }

    public void onEventMainThread(@NonNull ErrorMessageEvent event) {
        switch (event.type) {
            case 266:
                // Same request-id filter as the success handler. A failed refresh falls back to
                // the local ItemCache.
                if (pendingRequestId != event.requestId) {
                    break;
                }
                if (refreshPending) {
                    refreshPending = false;
                    List<DownloadItem> data = ItemCache.getAll();
                    Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + data.size());
                    if (data.size() > 0) {
                        loadingContainer.hide();
                        newUserLoadingView.finishLoading();
                        // With Int01 set, the cached items are loaded into the adapter and the
                        // method returns before the type 9 post.
                        if (CacheStore.isInt01Set()) {
                            // reload data
                            if (null == adapter) {
                                adapter = new ShelfAdapter(data);
                                if (!headerShown) {
                                    adapter.setHasHeader(true);
                                }
                            } else {
                                adapter.reloadItems(data);
                            }
                            return;
                        } else {
                            if (adapter == null) {
                                adapter = new ShelfAdapter(data);
                                if (!headerShown) {
                                    adapter.setHasHeader(true);
                                }
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.reloadItems(data);
                            }
                        }
                    } else {
                        Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                        loadingContainer.showNoContent();
                        newUserLoadingView.finishLoading();
                        if (adapter != null) {
                            adapter.getItems().clear();
                            adapter.notifyDataSetChanged();
                        }
                        // For an empty cache with Int01 set, the no-content state just shown is
                        // hidden again, and the method returns without posting type 9.
                        if (CacheStore.isInt01Set()) {
                            loadingContainer.hide();
                            newUserLoadingView.finishLoading();
                            return;
                        }
                    }
                    EventBus.getInstance().post(new ComicShelfEvent(9, new Object[]{0, data.size()}));
                } else {
                    // On a non-refresh failure with Int01 set, nothing changes. An already
                    // existing adapter is also kept as it is.
                    if (CacheStore.isInt01Set()) {
                        break;
                    }
                    if (adapter == null) {
                        List<DownloadItem> data = ItemCache.getAll();
                        Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + data.size());
                        // If the cache is empty, it is re-initialised for the current user's name
                        // and read again. With no user, the count stays 0 and the empty state
                        // follows.
                        if (data.size() == 0) {
                            UserInfo user = UserManager.getCurrentUser();
                            if (user != null) {
                                ItemCache.init(user.getUsername());
                                data = ItemCache.getAll();
                            }
                            Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + data.size());
                        }
                        if (data.size() > 0) {
                            adapter = new ShelfAdapter(data);
                            if (!headerShown) {
                                adapter.setHasHeader(true);
                            }
                            recyclerView.setAdapter(adapter);
                            loadingContainer.hide();
                            newUserLoadingView.finishLoading();
                        } else {
                            Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                            loadingContainer.showNoContent();
                            newUserLoadingView.finishLoading();
                        }
                        // Reports the final count as type 9, whichever state was shown.
                        EventBus.getInstance().post(new ComicShelfEvent(9, new Object[]{0, data.size()}));
                    }
                    Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                }
                break;
            case 300:
                // Error 300 always ends in the empty state, whatever the adapter holds.
                loadingContainer.showNoContent();
                newUserLoadingView.finishLoading();
                Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        // Menu item 0 passes the chosen item to updateItem and item 1 passes it to removeItem.
        // Null menu info is ignored. The return value always comes from the superclass.
        ShelfContextMenu.MenuInfo info = (ShelfContextMenu.MenuInfo) item.getMenuInfo();
        if (null != info) {
            switch (item.getItemId()) {
                case 0:
                    updateItem(info.getItem());
                    break;
                case 1:
                    removeItem(info.getItem());
                    break;
            }
        }
        return super.onContextItemSelected(item);
    }


    /*==================== Auxiliary ========================*/

    public void reloadList() {
        // Reports the show statistic only after canLoad took its empty-cache branch, then
        // re-checks exposure once the view exists.
        if (shouldSyncOnResume) {
            ClickStats.reportShow2(StringDecoder.decode(new byte[]{}));
        }
        if (recyclerView == null) {
            return;
        }
        ((ExposureRecyclerView) recyclerView).checkExposure();
    }

    @Override
    public void onDismiss() {
        // When the first-loading view is dismissed, the adapter gets its header unless it has
        // already been shown.
        if (adapter != null && !headerShown) {
            adapter.setHasHeader(true);
        }
    }

    /**
     * The adapter-facing helpers below return false, null or 0, or do nothing, while no adapter
     * exists.
     */
    public boolean hasItems() {
        return adapter != null && adapter.getItemCount() > 0;
    }

    @Nullable
    public List<DownloadItem> getItems() {
        return adapter != null ? adapter.getItems() : null;
    }

    public boolean isSelectionMode() {
        return adapter == null ? false : adapter.isEditMode();
    }

    public void setEditMode(boolean mode) {
        if (adapter != null) {
            adapter.setEditMode(mode);
        }
    }

    public void clearSelection() {
        if (adapter != null) {
            adapter.toggleSelectAll();
        }
    }

    public int getSelectedCount() {
        return adapter == null ? 0 : adapter.getSelectableCount();
    }

    /**
     * Returns true only when the deletion empties the list, after switching to the no-content
     * state. It returns false with no adapter or when items remain.
     */
    public boolean deleteSelected() {
        if (adapter == null) {
            return false;
        }
        adapter.deleteSelected(getActivity());
        if (adapter.getItemCount() == 0) {
            loadingContainer.showNoContent();
            newUserLoadingView.finishLoading();
            Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            return true;
        }
        return false;
    }

    public void removeItem(DownloadItem item) {
        if (adapter == null) {
            return;
        }
        // Same emptiness handling as deleteSelected, but without reporting whether the list became
        // empty.
        adapter.deleteItem(getActivity(), item);
        if (adapter.getItemCount() == 0) {
            loadingContainer.showNoContent();
            newUserLoadingView.finishLoading();
            Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
    }

    public void pauseAdapter() {
        if (adapter != null) {
            adapter.pinSelected();
        }
    }

    public void updateItem(DownloadItem item) {
        if (adapter != null) {
            adapter.pinItem(item);
        }
    }

    public void promptBatchDelete() {
        if(adapter != null) {
            adapter.saveOrderChanges(getActivity());
        }
    }

    /**
     * Compares the stored long06 time with now by year, month and day in the default time zone. A
     * stored value of 0 always gives false. Example: a stored time of 23:59 compared at 00:01 the
     * next day gives false.
     */
    private boolean isSameDay() {
        long time = CacheStore.getLong06();
        if (time != 0) {
            Calendar lastedCalendar = Calendar.getInstance();
            lastedCalendar.setTimeInMillis(time);
            Calendar currentCalendar = Calendar.getInstance();
            boolean isSameDay = lastedCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) &&
                    lastedCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH) &&
                    lastedCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH);
            return isSameDay;
        }
        return false;
    }

}
