/*
 * Shows the user's comic shelf in a recycler list and keeps it in step with bus events. Loading
 * starts a ScoreManager request whose id is kept in requestId. Success and error replies are
 * matched against that id, and an error falls back to the local ChapterDao list. ComicShelfEvent
 * messages add, move or update single entries. Each finished load posts a shelf event with the
 * item count. The fragment registers with ObjectRegistry in onCreate and unregisters in onDestroy,
 * so its onEventMainThread handlers only run in between. The edit-mode and deletion helpers all do
 * nothing while no adapter exists.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtazo.util.ComicShelfEvent;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.netease.cartoonreader.view.MyComicRecyclerView;
import com.netease.cartoonreader.widget.ShelfFavorFirstLoadingView;

import java.util.ArrayList;
import java.util.List;

import app.core.uafad;

/**
 * 书架
 */
public class ShelfFragment extends BaseFragment {

    private ComicShelfAdapter adapter;

    private MyComicRecyclerView recyclerView;

    private LoadingStateContainer loadingContainer;

    /**
     * Id of the outstanding shelf request, or -1 when none. Replies carrying any other id are
     * ignored.
     */
    private int requestId = -1;

    /**
     * Set when a reload was started by a success event; it decides whether a failed reply replaces
     * the current list with local data.
     */
    private boolean loadPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObjectRegistry.register(this);
    }

    public void refreshPrompt(){
        // Passes a string decoded from the byte array to Analytics.resetAll.
        Analytics.resetAll(StringDecoder.decode(new byte[]{103, 52, 40, 55, 61}));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable2 ViewGroup container, @Nullable2 Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.jw, container, false);
        initViews(v);
        // A fresh creation shows the spinner and defers to loadIfNeeded. A restore with saved
        // state reads the local list directly and sends no request.
        if (savedInstanceState == null) {
            loadingContainer.showLoading();
            loadIfNeeded();
        }
        else{
            List<DownloadItem> items = ChapterDao.queryAll(getActivity());
            if (items.size() > 0) {
                adapter = new ComicShelfAdapter(items);
                recyclerView.setAdapter(adapter);
                loadingContainer.hide();
            } else {
                loadingContainer.showNoContent();
            }
        }

        return v;
    }

    private void initViews(View v) {
        ((ShelfFavorFirstLoadingView) v.findViewById(R.id.loading_shelf_newuser)).finishLoading();
        loadingContainer = (LoadingStateContainer) v.findViewById(R.id.loading_state);
        loadingContainer.getNoContentTitle().setText(R.string.title_no_history);
        loadingContainer.setDefaultListener(new LoadingStateContainer.StateListener() {
            @Override
            public void onNoNetworkRetry() {
            }

            @Override
            public void onLoadErrorRetry() {
                loadingContainer.showLoading();
                // Storing the new id lets the reply pass the id checks in the event handlers.
                requestId = ScoreManager.getInstance().sendNoArgL();
            }

            @Override
            public void onNoContentClick() {
                // Posts shelf event type 6 for whichever subscriber handles it.
                ObjectRegistry.getInstance().post(new ComicShelfEvent(6));
            }
        });
        recyclerView = (MyComicRecyclerView) v.findViewById(R.id.recyclerView);
        int padding = getResources().getDimensionPixelSize(R.dimen.lw);
        recyclerView.setTopPadding(padding);

        final LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(lm);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
                switch (state) {
                    // A fling clears the in-memory image cache; dragging or stopping asks for a
                    // conditional disk cache clear.
                    case RecyclerView.SCROLL_STATE_SETTLING: // 惯性滑动
                        ImageLoader2.clearMemory(getActivity());
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING: // 用户滑动
                    case RecyclerView.SCROLL_STATE_IDLE: // 滑动停止
                        ImageLoader2.clearDiskCacheIfNeeded(getActivity());
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObjectRegistry.unregister(this);
    }

    @Override
    protected boolean canLoad() {
        // Has a side effect: it sends the shelf request and records its id, then always returns
        // true.
        requestId = ScoreManager.getInstance().sendNoArgL();
        return true;
    }

    public void clearList() {
        loadingContainer.showNoContent();
        if (adapter != null) {
            adapter.clearItems();
        }
    }

    public void onEventMainThread(@uafad ComicShelfEvent e) {
        switch (e.type) {
            // Type 7 carries a two-element String array passed to updateChapter; it is ignored
            // until an adapter exists.
            case 7:
                if (adapter == null) {
                    break;
                }
                String[] args = (String[]) e.data;
                adapter.updateChapter(args[0], args[1]);
                break;
            // Type 5 carries one DownloadItem: it is added or moved to the top, or becomes the
            // first item of a new adapter.
            case 5:
                loadingContainer.hide();
                if (adapter != null) {
                    adapter.addOrMoveToTop((DownloadItem) e.data);
                } else {
                    List<DownloadItem> items = new ArrayList<DownloadItem>();
                    items.add((DownloadItem) e.data);
                    adapter = new ComicShelfAdapter(items);
                    recyclerView.setAdapter(adapter);
                }
                break;
        }
    }


    public void onEventMainThread(@uafad SuccessMessageEvent e) {
        switch (e.code) {
            case 258:
            case 346:
                // Codes 258 and 346 both start a fresh load and mark it pending, so a failure will
                // fall back to local data.
                loadPending = true;
                loadingContainer.showLoading();
                requestId = ScoreManager.getInstance().sendNoArgL();
                break;
            case 271:
                if (e.requestId != requestId) {
                    break;
                }

                // Clearing the id means any later reply with the same id is dropped.
                requestId = -1;
                loadPending = false;
                // A null payload is treated as an empty shelf: the no-content view shows and the
                // count posted is 0.
                if (e.data != null) {
                    List<DownloadItem> items = (List<DownloadItem>) e.data;
                    loadingContainer.hide();
                    if (adapter == null) {
                        adapter = new ComicShelfAdapter(items);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.setItems(items);
                    }

                    // Posts event 9 carrying 1 and the loaded item count.
                    ObjectRegistry.getInstance().post(new ComicShelfEvent(9,
                            new Object[]{1, items.size()}));
                } else {
                    loadingContainer.showNoContent();
                    if (adapter != null) {
                        adapter.clearItems();
                    }
                    ObjectRegistry.getInstance().post(new ComicShelfEvent(9,
                            new Object[]{1, 0}));
                }
                break;
        }
    }

    public void onEventMainThread(@uafad ErrorMessageEvent e) {
        // Only failures of the current shelf request (code 271) are handled.
        if (e.code != 271 || requestId != e.requestId) {
            return;
        }

        // After a reload, the local list replaces whatever is shown, or clears it when the
        // database has no rows.
        if (loadPending) {
            loadPending = false;
            List<DownloadItem> items = ChapterDao.queryAll(getActivity());
            if (items.size() > 0) {
                if (adapter == null) {
                    adapter = new ComicShelfAdapter(items);
                    recyclerView.setAdapter(adapter);
                    loadingContainer.hide();
                } else {
                    adapter.setItems(items);
                    loadingContainer.hide();
                }
            } else {
                loadingContainer.showNoContent();
                if (adapter != null) {
                    adapter.clearItems();
                }
            }
            ObjectRegistry.getInstance().post(new ComicShelfEvent(9,
                    new Object[]{1, items.size()}));
        } else if (adapter == null) {
            List<DownloadItem> items = ChapterDao.queryAll(getActivity());
            if (items.size() > 0) {
                adapter = new ComicShelfAdapter(items);
                recyclerView.setAdapter(adapter);
                loadingContainer.hide();
            } else {
                loadingContainer.showNoContent();
            }
            ObjectRegistry.getInstance().post(new ComicShelfEvent(9,
                    new Object[]{1, items.size()}));
        }
    }

    public void setEditMode(boolean isEdit) {
        if (adapter != null) {
            adapter.setEditMode(isEdit);
        }
    }

    public boolean hasSelection() {
        if (adapter != null) {
            // Reports the adapter's edit-mode state, not whether any item is chosen.
            return adapter.isInEditMode();
        }
        return false;
    }

    public boolean hasItems() {
        return adapter != null && adapter.getItemCount() > 0;
    }

    public void selectAll() {
        if (adapter != null) {
            adapter.toggleSelectAll();
        }
    }

    @Nullable2
    public List<DownloadItem> getSelectedItems() {
        if (adapter != null) {
            // Returns the adapter's full item list.
            return adapter.getItems();
        }

        return null;
    }

    /**
     * Returns true only when deletion left the list empty; it returns false with no adapter or
     * when items remain.
     */
    public boolean deleteSelected() {
        if (adapter != null) {
            adapter.removeSelectedItems(getActivity());
            if (adapter.getItemCount() == 0) {
                loadingContainer.showNoContent();
                return true;
            }
        }

        return false;
    }
}
