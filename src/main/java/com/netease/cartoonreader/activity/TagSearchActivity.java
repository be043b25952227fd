/*
 * Runs a tag search screen with a text field above two lists: one shows saved search history and
 * then paged hot tags, the other shows search results. Each edit to the field sets the idle or
 * input state and, when there is text, sends a tag search through ScoreManager. Responses arrive
 * as EventBus events and are applied only when their request id matches the one stored for the
 * pending request. The hot-tag pages are chained by a "next" cursor. History holds at most three
 * entries and is stored as JSON in CacheStore.
 */
package com.netease.cartoonreader.activity;

import app.core.CacheStore;
import app.core.BaseActivity2;
import app.core.ImageLoader2;
import app.common.NonNull;
import app.common.Nullable;
import app.core.ScoreManager;
import app.core.SearchResultAdapter;
import app.core.SearchTag;
import app.common.StringDecoder;
import app.core.Analytics;
import app.core.EventBus;
import app.core.TagAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TagSearchActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * STATE_IDLE hides the result list and the clear button, while STATE_INPUT shows the clear
     * button and swaps the search icon drawable.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_INPUT = 1;

    private TextView searchText;
    private ImageView searchIcon;
    private ImageView clearButton;
    private EditText searchEdit;
    private RecyclerView hotTagList;
    private RecyclerView searchResultList;

    @Nullable
    private TagAdapter hotTagAdapter;
    /**
     * Holds the id of the hot-tag request in flight, or -1 once its success or error has been
     * handled; onLoadMore starts a new page only when it is -1, so at most one page request is
     * outstanding.
     */
    private int pendingHotRequestId;
    /**
     * Cursor taken from the "next" key of each hot-tag page; when it is null or empty, load-more
     * shows the no-more footer instead of requesting.
     */
    private String nextCursor;
    private int searchState = STATE_IDLE;
    /**
     * Newest entry first, capped at three by addHistory; stays null when nothing is cached or
     * parsing fails.
     */
    private List<SearchTag> searchHistory;
    private SearchResultAdapter searchResultAdapter;
    /**
     * Overwritten by every search, so only the latest query's response is applied: typing "a" then
     * "ab" drops the result event for "a".
     */
    private int pendingSearchRequestId;

    @Nullable
    private InputMethodManager inputMethodManager;

    /**
     * The two launchers differ only in request code, 26 here and 27 below, so the caller's
     * onActivityResult can tell which flow opened this screen.
     */
    public static void launchForTopic(@NonNull Activity activity) {
        Intent intent = new Intent(activity, TagSearchActivity.class);
        activity.startActivityForResult(intent, 26);
    }

    public static void launchForSearch(@NonNull Activity activity) {
        Intent intent = new Intent(activity, TagSearchActivity.class);
        activity.startActivityForResult(intent, 27);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b4);
        // The activity registers before the hot-tag request is sent, so it is already a subscriber
        // when that response event is posted.
        EventBus.register(this);
        initViews();
        // History loads first, so if it exists the adapter already shows it and the first hot page
        // is applied with setData rather than by creating an adapter.
        loadHistory();
        pendingHotRequestId = ScoreManager.getInstance().requestHotTags();
    }

    private void initViews() {
        searchEdit = findViewById(R.id.edit);
        searchEdit.setHint(R.string.topic_search_tag_hint);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(@Nullable Editable s) {
                if (s != null) {
                    final String str = s.toString();
                    if (TextUtils.isEmpty(s.toString())) {
                        setSearchState(STATE_IDLE);
                    } else {
                        setSearchState(STATE_INPUT);
                        search(str.trim());
                    }
                } else {
                    setSearchState(STATE_IDLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        searchText = findViewById(R.id.search_txt);
        searchText.setOnClickListener(this);
        searchIcon = findViewById(R.id.search_icon);
        searchIcon.setImageResource(R.drawable.a0u);
        searchIcon.setOnClickListener(this);
        clearButton = findViewById(R.id.clear);
        clearButton.setOnClickListener(this);
        hotTagList = findViewById(R.id.hot);
        LinearLayoutManager hotLM = new LinearLayoutManager(this);
        hotTagList.setLayoutManager(hotLM);
        // A fling (settling) pauses image requests, while idle or dragging calls
        // clearDiskCacheIfNeeded.
        hotTagList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        ImageLoader2.clearDiskCacheIfNeeded(TagSearchActivity.this);
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        ImageLoader2.pauseRequests();
                        break;

                }
            }
        });
        searchResultList = findViewById(R.id.search);
        LinearLayoutManager searchLM = new LinearLayoutManager(this);
        searchResultList.setLayoutManager(searchLM);
        // The result list uses the same scroll handling as the hot list.
        searchResultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        ImageLoader2.clearDiskCacheIfNeeded(TagSearchActivity.this);
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        ImageLoader2.pauseRequests();
                        break;

                }
            }
        });
    }

    private void loadHistory() {
        final String jsonString = CacheStore.getTagSearchHistory();
        // If the cached JSON is missing or malformed, searchHistory stays null and no adapter is
        // created here.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                final Type type = new TypeToken<List<SearchTag>>() {
                }.getType();
                searchHistory = new Gson().fromJson(jsonString, type);
            } catch (Exception ignored) {
            }
        }
        if (searchHistory != null && searchHistory.size() > 0) {
            hotTagAdapter = new TagAdapter(searchHistory, null);
            hotTagAdapter.setOnLoadMoreListener(loadMoreListener);
            hotTagList.setAdapter(hotTagAdapter);
        }
    }

    /**
     * The adapter calls this when more rows are wanted; the loading footer is shown even if a page
     * request is already pending, which avoids sending a duplicate.
     */
    @NonNull
    TagAdapter.OnLoadMoreListener loadMoreListener = new TagAdapter.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (!TextUtils.isEmpty(nextCursor)) {
                if (pendingHotRequestId == -1) {
                    pendingHotRequestId = ScoreManager.getInstance().loadMoreHotTags(nextCursor);
                }
                hotTagAdapter.showLoading();
            } else {
                hotTagAdapter.showNoMore();
            }
        }
    };

    /**
     * Moves an entry whose name already exists to the front; otherwise the new tag is put at the
     * front and index 2 is dropped when the list is full. For example, [A,B,C] plus D gives
     * [D,A,B], and [A,B,C] plus B gives [B,A,C]. Every change is written back to CacheStore, and
     * failures are swallowed.
     */
    public void addHistory(@NonNull SearchTag tag) {
        try {
            if (searchHistory != null) {
                boolean exist = false;
                for (SearchTag existing : searchHistory) {
                    if (TextUtils.equals(existing.name, tag.name)) {
                        searchHistory.remove(existing);
                        exist = true;
                        // The loop breaks right after remove, so the for-each iterator is never
                        // advanced over the modified list.
                        break;
                    }
                }
                // keep at most three entries
                if (!exist && searchHistory.size() >= 3) {
                    searchHistory.remove(2);
                }
                searchHistory.add(0, tag);
            } else {
                searchHistory = new ArrayList<>();
                searchHistory.add(tag);
            }
            CacheStore.saveTagSearchHistory(new Gson().toJson(searchHistory));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The keyboard is shown 300 ms later on the thread that runs onStart; the input manager is
        // also fetched inside that runnable.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (searchEdit != null) {
                    inputMethodManager = (InputMethodManager)
                            getApplicationContext().getSystemService(StringDecoder.decode(new byte[]{}));
                    inputMethodManager.showSoftInput(searchEdit, 0);
                }
            }
        }, 300);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Each touch-down asks to hide the keyboard of the focused window, and then the event is
        // still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (inputMethodManager != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDestroy() {
        // This matches the register call in onCreate, so no events reach the activity after it is
        // destroyed.
        EventBus.unregister(this);
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(@NonNull SuccessMessageEvent event) {
        // Events are matched first by code and then by request id, so responses to other requests
        // are ignored.
        switch (event.code) {
            // first page of hot tags
            case 321: {
                if (pendingHotRequestId == event.requestId) {
                    // Resetting to -1 lets the next onLoadMore send a new page request.
                    pendingHotRequestId = -1;
                    if (event.data != null) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> map = (Map<String, Object>) event.data;
                        // A missing "next" sets the cursor to null, and the next load-more then
                        // shows no-more.
                        nextCursor = (String) map.get("next");
                        if (hotTagAdapter == null) {
                            hotTagAdapter = new TagAdapter(
                                    (List<SearchTag>) map.get(StringDecoder.decode(new byte[]{}))
                            );
                            hotTagAdapter.setOnLoadMoreListener(loadMoreListener);
                            hotTagList.setAdapter(hotTagAdapter);
                        } else {
                            hotTagAdapter.setData((List<SearchTag>) map.get(StringDecoder.decode(new byte[]{})));
                        }

                    }
                }
                break;
            }
            // next page of hot tags
            case 322: {
                if (pendingHotRequestId == event.requestId) {
                    pendingHotRequestId = -1;
                    if (event.data != null) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> map = (Map<String, Object>) event.data;
                        nextCursor = (String) map.get("next");
                        // A page is appended only when an adapter exists; otherwise it is
                        // discarded.
                        if (hotTagAdapter != null) {
                            hotTagAdapter.appendData((List<SearchTag>) map.get(StringDecoder.decode(new byte[]{})));
                        }
                    }
                }
                break;
            }
            // tag search results
            case 323: {
                // The pending search id is not cleared here, so a later duplicate event with the
                // same id would apply again.
                if (pendingSearchRequestId == event.requestId) {
                    if (event.data != null) {
                        if (searchResultAdapter != null) {
                            searchResultAdapter.setData((List<SearchTag>) event.data);
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(@NonNull ErrorMessageEvent event) {
        // Only a failed next-page load (code 322) is handled; clearing the pending id lets a later
        // onLoadMore retry with the same cursor.
        switch (event.code) {
            // loading the next page of hot tags failed
            case 322: {
                if (pendingHotRequestId == event.requestId) {
                    pendingHotRequestId = -1;
                    hotTagAdapter.showLoadError();
                }
            }
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.search_txt: {
                final Editable text = searchEdit.getText();
                if (text != null) {
                    final String str = text.toString().trim();
                    // Returning here also skips the Analytics.resetAll call below.
                    if (str.length() == 0) {
                        return;
                    }
                    search(str);
                }
                Analytics.resetAll("");
                break;
            }
            case R.id.search_icon:
            case R.id.clear: {
                // Clearing the text fires afterTextChanged, which sets the idle state once more;
                // in the idle state the click does nothing.
                if (searchState != STATE_IDLE) {
                    setSearchState(STATE_IDLE);
                    searchEdit.setText("");
                }
                break;
            }
        }
    }

    /**
     * The input state does not show the result list; search makes it visible, and the idle state
     * hides it again.
     */
    private void setSearchState(final int newState) {
        searchState = newState;
        switch (searchState) {
            case STATE_INPUT: {
                clearButton.setVisibility(View.VISIBLE);
                searchIcon.setImageResource(R.drawable.a0t);
                break;
            }
            case STATE_IDLE: {
                searchResultList.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
                searchIcon.setImageResource(R.drawable.a0u);
                break;
            }
        }
    }

    /**
     * The first call creates and attaches the adapter, and later calls only change its keyword.
     * The list becomes visible before the response arrives, and the new request id replaces the
     * old one.
     */
    private void search(String str) {
        if (searchResultAdapter == null) {
            searchResultAdapter = new SearchResultAdapter(str);
            searchResultList.setAdapter(searchResultAdapter);
        } else {
            searchResultAdapter.setKeyword(str);
        }
        searchResultList.setVisibility(View.VISIBLE);
        pendingSearchRequestId = ScoreManager.getInstance().searchTags(str);
    }
}
