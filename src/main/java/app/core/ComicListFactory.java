/*
 * Builds the week update screen's day pages, each a DayPage fragment that carries its category id,
 * day offset and title in its arguments bundle. A DayPage is registered with ObjectRegistry from
 * onCreate to onDestroy. Each reload sends a request through ScoreManager and keeps the returned
 * request id, and only events carrying that id are taken. A success event's "list" array replaces
 * the items the adapter shows, and the loading container then shows loading, no content, a load
 * error or nothing.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;

import java.util.ArrayList;
import java.util.List;

/** Makes the week update screen's pages: the comics of a category updated on a day. */
public final class ComicListFactory {
    /**
     * Keys of the arguments bundle: create writes all three, and reload reads the category and day
     * back.
     */
    private static final String ARG_CATEGORY = "category";
    private static final String ARG_DAY = "day";
    private static final String ARG_TITLE = "title";

    private ComicListFactory() {
    }

    /** The page of the comics updated daysAgo days ago (0 is today), titled with the day. */
    public static BaseLoadActivity create(String categoryId, int daysAgo, String title) {
        DayPage page = new DayPage();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, categoryId);
        args.putInt(ARG_DAY, daysAgo);
        args.putString(ARG_TITLE, title);
        // Android keeps a fragment's arguments when it recreates the fragment, so the page can
        // rebuild its request from them.
        page.setArguments(args);
        return page;
    }

    /** A day's updated comics, asked for when the page is first loaded and again on each reload. */
    public static class DayPage extends BaseFragment implements ReloadablePage {
        private final List<DownloadItem> items = new ArrayList<>();
        private ItemListAdapter adapter;
        private LoadingStateContainer loadingContainer;
        /**
         * -1 until the first request; each reload overwrites it, so the answer to an earlier
         * request is dropped.
         */
        private int requestId = -1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ObjectRegistry.register(this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            ObjectRegistry.unregister(this);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.day_update_page, container, false);
            ListView listView = root.findViewById(R.id.listview);
            adapter = new ItemListAdapter(getActivity(), items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener((parent, view, position, id) ->
                    ComicDetailActivity.start(getActivity(), items.get(position)));
            loadingContainer = root.findViewById(R.id.loading_state_layout);
            loadingContainer.setDefaultListener(new LoadingStateContainer.StateListenerAdapter() {
                @Override
                public void onLoadErrorRetry() {
                    reload();
                }

                @Override
                public void onNoNetworkRetry() {
                    reload();
                }
            });
            // With autoLoad set, the page loads as soon as its views exist; otherwise it waits for
            // loadIfNeeded to be called from outside.
            if (autoLoad) {
                loadIfNeeded();
            }
            return root;
        }

        @Override
        protected boolean canLoad() {
            // Starts the request itself and always reports that loading went ahead.
            reload();
            return true;
        }

        @Override
        public void reload() {
            // The null check covers a reload before onCreateView. The spinner shows only while
            // nothing is listed, so a reload over a filled list keeps it visible.
            if (loadingContainer != null && items.isEmpty()) {
                loadingContainer.showLoading();
            }
            // getArguments is non-null only for pages made by create.
            requestId = ScoreManager.getInstance().sendStringIntAlt(getArguments().getString(ARG_CATEGORY),
                    getArguments().getInt(ARG_DAY));
        }

        public void onEventMainThread(SuccessMessageEvent event) {
            if (event.requestId != requestId) {
                return;
            }
            // Cleared before parsing, so an answer without a "list" array ends as an empty page
            // showing no content.
            items.clear();
            if (event.data instanceof JsonElement && ((JsonElement) event.data).isJsonObject()) {
                JsonElement list = ((JsonElement) event.data).getAsJsonObject().get("list");
                if (list != null && list.isJsonArray()) {
                    for (JsonElement book : list.getAsJsonArray()) {
                        // Each element is parsed into a ComicInfo2 and also kept as raw JSON in
                        // the DownloadItem.
                        items.add(new DownloadItem(JsonUtil.fromJson(book, ComicInfo2.class), book));
                    }
                }
            }
            adapter.notifyDataSetChanged();
            if (items.isEmpty()) {
                loadingContainer.showNoContent();
            } else {
                loadingContainer.hide();
            }
        }

        public void onEventMainThread(ErrorMessageEvent event) {
            // A failed reload over a filled list keeps the old comics and shows no error.
            if (event.requestId == requestId && items.isEmpty()) {
                loadingContainer.showLoadError();
            }
        }
    }
}
