/*
 * Runs a comic search screen that switches between three views: a WebView home page, a suggestion
 * list, and a result list. onCreate builds the views and, if a cached search page URL exists,
 * loads that page into the WebView. When the page finishes loading, search history and rotating
 * recommendations are pushed into it through script evaluation. Typing feeds setupSearchWatcher,
 * which fetches suggestions. Picking a suggestion, pressing search or following certain page links
 * calls performSearch, which sets STATE_SEARCHING, requests results through loadSuggestions and
 * records the keyword in history. The callbacks share searchState, query and nextPageUrl, and
 * onDestroy cancels the network handles kept in the Cancellable fields.
 */
package com.netease.cartoonreader.activity;

import app.core.BaseActivity2;
import app.core.Analytics;
import app.core.AssociateAdapter;
import app.core.Cancellable;
import app.core.CacheFiles;
import app.core.CacheStore;
import app.core.ComicInfo2;
import app.core.ComicSummary;
import app.core.DialogFactory;
import app.core.DownloadItem;
import app.core.HistoryStore;
import app.core.HtmlPageLoader;
import app.core.ItemListAdapter;
import app.core.NonNull;
import app.core.Nullable;
import app.core.RequestBuilder3;
import app.core.RequestError;
import app.core.ResponseConverter;
import app.core.ResponseSubscriber;
import app.core.ApiResponse3;
import app.core.StringDecoder;
import app.core.TextViewSearchBinder;
import app.core.ToastUtil;
import app.core.UrlCodec;
import app.core.UserManager;
import app.core.ViewTintHelper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.ComicWebView;
import com.netease.cartoonreader.widget.ComicPullListView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds every view and request handle for the search screen, and reacts to user input, page link
 * clicks and network results on the main thread.
 */
public class ComicSearchActivity extends BaseActivity2 {

    /**
     * searchState takes one of these values, and setState decides from it which content view
     * shows; RESULT_SEARCH means text is being typed, SEARCHING means a search was submitted.
     */
    private static final int STATE_HOME = 1;
    private static final int STATE_RESULT_SEARCH = 2;
    /**
     * SEARCHING differs from RESULT_SEARCH only in onSearchTextChanged, which skips state changes
     * and suggestion fetches while a submitted search is on screen.
     */
    private static final int STATE_SEARCHING = 3;

    private static final String ENCODED_TEXT_1 = StringDecoder.decode(new byte[]{});
    private static final String ENCODED_TEXT_2 = StringDecoder.decode(new byte[]{});
    private static final String ENCODED_TEXT_3 = StringDecoder.decode(new byte[]{});
    private static final String ENCODED_TEXT_4 = StringDecoder.decode(new byte[]{});
    private static final String ENCODED_TEXT_5 = StringDecoder.decode(new byte[]{});
    private static final String ENCODED_TEXT_6 = StringDecoder.decode(new byte[]{});
    private static final String ENCODED_TEXT_7 = StringDecoder.decode(new byte[]{});
    private static final String ENCODED_TEXT_8 = StringDecoder.decode(new byte[]{});
    private static final String ENCODED_TEXT_9 = StringDecoder.decode(new byte[]{});

    /**
     * Read from an intent extra in onCreate; shown as the input hint and used as the query when
     * search is pressed with an empty input.
     */
    private String hintKeyword;
    @NonNull
    private String keyword;
    /**
     * Updated only by setState; onSearchTextChanged and the search icon handler read it to decide
     * whether to change mode.
     */
    private int searchState = STATE_HOME;
    private ComicWebView webView;
    /**
     * Assigned only by the delayed task in onStart, so dispatchTouchEvent must check it for null
     * before hiding the keyboard.
     */
    @NonNull
    private InputMethodManager inputMethodManager;
    /**
     * Last typed or submitted text; retrySearch resends it, and the suggestion handler passes it
     * to the adapter with each new list.
     */
    private String query;
    private EditText searchInput;
    /**
     * Set from the "next" entry of each page or related response; the page's more link loads it,
     * or defaultUrl when it is empty.
     */
    private String nextPageUrl;
    /**
     * Backs resultAdapter when a search has direct matches; it is cleared and refilled with
     * matches followed by related items on each such search.
     */
    private List<DownloadItem> results;
    /**
     * Inflated header holding the related layout, the change button and the result text;
     * loadSuggestions removes it and re-adds it only when there are no direct matches.
     */
    private LinearLayout headerView;
    private String defaultUrl;
    private ListView associateList;
    private TextView resultText;
    private ComicPullListView resultList;
    private ImageView searchIcon;
    private ImageView clearIcon;
    private TextView changeButton;
    private LinearLayout relatedLayout;
    private TextView searchButton;

    private ItemListAdapter resultAdapter;
    private AssociateAdapter associateAdapter;
    private List<ComicSummary> suggestions;
    /**
     * Becomes true once the home page HTML is loaded; showRecommendations waits for it because the
     * page and recommendation requests can finish in either order.
     */
    private boolean pageLoaded;
    private List<ComicInfo2> recommendations;
    /**
     * Start position of the next three-item recommendation window; pickRecommendations advances it
     * by three, wrapping at the list size.
     */
    private int rotationIndex;

    /**
     * Each field keeps only the latest request of its kind, replacing the previous handle;
     * onDestroy cancels whichever handles are set.
     */
    Cancellable loadTask;
    Cancellable recommendTask;
    Cancellable relatedTask;
    Cancellable suggestTask;
    Cancellable searchWatchTask;

    /**
     * Launches the screen without any extra, so no hint keyword is supplied.
     */
    public static void start(@Nullable Context activity) {
        Intent intent = new Intent(activity, ComicSearchActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The keyword travels as an intent extra and does not start a search by itself; onCreate uses
     * the extra it reads only as hint text and as the fallback query.
     */
    public static void startWithKeyword(@Nullable Context activity, String keyword) {
        Intent intent = new Intent(activity, ComicSearchActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), keyword);
        activity.startActivity(intent);
    }

    /**
     * Builds the same intent as startWithKeyword but returns it so the caller decides how to
     * launch it.
     */
    @Nullable
    public static Intent createIntent(Context context, String keyword) {
        final Intent intent = new Intent(context, ComicSearchActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), keyword);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CacheFiles is initialised before any view or request code runs; the search button
        // handler later calls CacheFiles.isBlank.
        CacheFiles.init(this);
        setContentView(R.layout.cv);
        hintKeyword = getExtraString(StringDecoder.decode(new byte[]{}));
        initViews();
        // Without a cached page URL the WebView stays empty and only typed searches work.
        if (!TextUtils.isEmpty(CacheStore.getSearchPageUrl())) {
            loadHomePage();
        }
    }

    private void loadHomePage() {
        // defaultUrl must be set before the page loads, since the page's more link falls back to
        // it while nextPageUrl is still empty.
        defaultUrl = StringDecoder.decode(new byte[]{});
        // Despite its name, keyword here holds the cached search page URL, which loadPage fetches.
        keyword = CacheStore.getSearchPageUrl();
        loadPage(keyword);
    }

    /**
     * Binds every view and listener; runs from onCreate before any request, so the response
     * callbacks can rely on these fields being assigned.
     */
    @JavascriptInterface
    public void initViews() {
        searchButton = findViewById(R.id.search_txt);
        searchButton.setOnClickListener(clickListener);
        searchIcon = findViewById(R.id.search_icon);
        searchIcon.setOnClickListener(clickListener);
        searchInput = findViewById(R.id.edit);
        if (!TextUtils.isEmpty(hintKeyword)) {
            searchInput.setHint(hintKeyword);
        }
        // Needs searchInput assigned first, because the watcher binds to that field.
        setupSearchWatcher();
        clearIcon = findViewById(R.id.clear);
        clearIcon.setOnClickListener(clickListener);
        // Inflated without a parent, then attached as a list header; the same instance is later
        // removed and re-added by the search result handler.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ls, null);
        relatedLayout = headerView.findViewById(R.id.related_layout);
        changeButton = headerView.findViewById(R.id.change);
        changeButton.setOnClickListener(clickListener);
        resultText = headerView.findViewById(R.id.result_txt);
        resultList = findViewById(R.id.listview);
        resultList.setOnItemClickListener(resultClickListener);
        results = new ArrayList<>();
        resultAdapter = new ItemListAdapter(this, results);
        ((ListView) resultList.getRefreshableView()).addHeaderView(headerView);
        ((ListView) resultList.getRefreshableView()).setSelector(new BitmapDrawable(getResources()));
        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        resultList.setAdapter(resultAdapter);
        associateList = findViewById(R.id.associate_list);
        associateList.setSelector(new BitmapDrawable(getResources()));
        associateList.setOnItemClickListener(associateClickListener);
        associateList.addFooterView(new View(this));
        suggestions = new ArrayList<>();
        associateAdapter = new AssociateAdapter(this, suggestions, "");
        associateList.setAdapter(associateAdapter);
        webView = findViewById(R.id.webview);
        webView.init();
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        try {
            // JavaScript must run, because history, recommendations and related content all reach
            // the page through script evaluation.
            webView.getSettings().setJavaScriptEnabled(true);
        } catch (Exception ex){

        }
        // setMixedContentMode exists only from API 21, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // webViewClient is created by a field initializer, so it is already non-null when this
        // runs.
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new Timer is created on each onStart; its task runs 300 ms later on the timer's own
        // thread, not the UI thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // Opens the keyboard only while the result list is hidden, so returning to a shown
                // result list does not pop it up.
                if (resultList != null && resultList.getVisibility() == View.GONE) {
                    inputMethodManager = (InputMethodManager) getApplication().getSystemService(
                            StringDecoder.decode(new byte[]{}));

                    inputMethodManager.showSoftInput(searchInput, 0);
                }
            }
        }, 300L);
    }

    /**
     * Only the positive button acts: loadHistory(true) deletes the user's history in the
     * background and then tells the page through a script.
     */
    private void showClearHistoryDialog() {
        DialogFactory.showConfirmDialog(this,
                getResources().getString(R.string.dialog_confirm_clear_search_history),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            loadHistory(true);
                            ToastUtil.showResourceToast(ComicSearchActivity.this, R.string.search_history_cleared);
                            Analytics.resetAll("");
                        }
                    }
                }).show();
    }

    /**
     * Every content view and the clear icon are hidden first, so after any call at most the
     * WebView is visible; the suggestion and result lists only reappear when their response
     * handlers show them.
     */
    private void setState(int state) {
        searchState = state;
        webView.setVisibility(View.GONE);
        associateList.setVisibility(View.GONE);
        resultList.setVisibility(View.GONE);
        clearIcon.setVisibility(View.GONE);
        // A value other than the three states leaves all content hidden and the icon unchanged.
        switch (state) {
            case STATE_HOME:
                webView.setVisibility(View.VISIBLE);
                searchIcon.setImageResource(R.drawable.ri);
                break;
            case STATE_RESULT_SEARCH:
                clearIcon.setVisibility(View.VISIBLE);
                searchIcon.setImageResource(R.drawable.a0t);
                break;
            case STATE_SEARCHING:
                clearIcon.setVisibility(View.VISIBLE);
                searchIcon.setImageResource(R.drawable.a0t);
                break;
        }
    }

    /**
     * Both steps start separate AsyncTasks; execute runs them one after another on the default
     * serial executor, so the history query sees the newly inserted row.
     */
    public void addHistory(String keyword) {
        insertHistory(keyword);
        loadHistory(false);
    }

    @Nullable
    private AdapterView.OnItemClickListener associateClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
            if (pos >= 0 && pos < suggestions.size()) {
                String keyword = suggestions.get(pos).name;
                if (!TextUtils.isEmpty(keyword)) {
                    performSearch(keyword);
                }
            }
        }
    };

    private void performSearch(@Nullable String keyword) {
        // The state is set before setText so the text change it fires reaches onSearchTextChanged
        // while in STATE_SEARCHING, which then neither switches mode nor fetches suggestions.
        setState(STATE_SEARCHING);
        searchInput.setText(keyword);
        // Moves the cursor to the end of the inserted text; keyword must be non-null here because
        // its length is read.
        searchInput.setSelection(keyword.length());
        query = keyword;
        // Despite its name, loadSuggestions requests the full search results for the keyword and
        // fills the result list.
        loadSuggestions(keyword);
        addHistory(keyword);
    }

    /**
     * Reissues the results request for the last query without touching the state or history; the
     * header's change button triggers it.
     */
    private void retrySearch() {
        loadSuggestions(query);
    }

    @Nullable
    private AdapterView.OnItemClickListener resultClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // List positions count header views, so they are subtracted; with one header, tapping
            // position 1 gives index 0, and tapping the header itself gives -1 and is ignored.
            int index = position - ((ListView) resultList.getRefreshableView()).getHeaderViewsCount();
            if (index >= 0 && resultAdapter != null && index < resultAdapter.getCount()) {
                DownloadItem item = (DownloadItem) resultAdapter.getItem(index);
                String itemId = item.getId();
                // The branch depends on whether related_layout is visible, meaning the list is
                // showing related items after a search with no direct matches.
                if (relatedLayout.getVisibility() == View.GONE) {
                    ComicDetailActivity.start(ComicSearchActivity.this, (DownloadItem) resultAdapter
                            .getItem(index), StringDecoder.decode(new byte[]{}));
                    Analytics.resetAll("", itemId, String.valueOf(index));
                } else {
                    ComicDetailActivity.start(ComicSearchActivity.this, (DownloadItem) resultAdapter
                            .getItem(index), StringDecoder.decode(new byte[]{}));
                    Analytics.resetAll("", itemId, String.valueOf(index));
                }
            }
        }
    };

    /**
     * Runs the insert off the UI thread and scopes the entry to the current user's row id.
     */
    private void insertHistory(String keyword) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... keywords) {
                String keyword = keywords[0];
                long userId = UserManager.getRowId();
                HistoryStore.insert(ComicSearchActivity.this, userId, keyword);
                return null;
            }
        }.execute(keyword);
    }

    /**
     * With clear true it deletes the user's history and returns a fixed script; with false it
     * reads up to six entries and builds a script that passes them to the page.
     */
    private void loadHistory(boolean clear) {
        new AsyncTask<Boolean, Void, String>() {
            @Override
            @NonNull
            protected String doInBackground(Boolean... deletes) {
                long userId = UserManager.getRowId();
                boolean delete = deletes[0];
                String script = null;
                if (delete) {
                    script = StringDecoder.decode(new byte[]{});
                    HistoryStore.clear(ComicSearchActivity.this, userId);
                } else {
                    // Each row yields one JSON object holding column 1, so two rows give a
                    // two-element array, which encodeForScript then wraps in a call.
                    Cursor cursor = HistoryStore.query(ComicSearchActivity.this, userId, 6);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            JSONArray results = new JSONArray();
                            do {
                                JSONObject item = new JSONObject();
                                try {
                                    item.put(StringDecoder.decode(new byte[]{}), cursor.getString(1));
                                    results.put(item);
                                } catch (JSONException e) {
                                }
                            } while (cursor.moveToNext());
                            // Only reached when the cursor has a row, so empty history leaves
                            // script null and onPostExecute changes nothing on the page.
                            script = encodeForScript(results.toString());
                        }
                        cursor.close();
                    }
                }
                return script;
            }

            @Override
            protected void onPostExecute(@Nullable String result) {
                // onPostExecute runs on the UI thread, so evaluating script in the WebView is
                // allowed here; a null or empty result is skipped.
                if (webView != null && !TextUtils.isEmpty(result)) {
                    // One particular result value is swapped for a different script before
                    // evaluation; any other value is evaluated as it is.
                    if (result.equals(StringDecoder.decode(new byte[]{}))){
                        ViewTintHelper.evaluate(webView, StringDecoder.decode(new byte[]{}));
                    } else {
                        ViewTintHelper.evaluate(webView, result);
                    }
                }
            }
        }.execute(clear);
    }

    /**
     * Produces prefix("…") with the JSON URL-encoded inside the quotes, so quotes in the data
     * cannot end the string literal; for example a double quote becomes %22 and a space becomes +.
     */
    private String encodeForScript(String json) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(StringDecoder.decode(new byte[]{}));
            sb.append("(\"");
            sb.append(URLEncoder.encode(json, StringDecoder.decode(new byte[]{})));
            sb.append("\")");
        } catch (UnsupportedEncodingException e) {
        }
        return sb.toString();
    }

    @Nullable
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clear button returns to the home view and empties the input; that text change
            // then reaches onSearchTextChanged, which sees blank text and sets home again.
            switch (v.getId()) {
                case R.id.clear:
                    setState(STATE_HOME);
                    searchInput.setText("");
                    break;
                case R.id.change:
                    Analytics.resetAll("");
                    retrySearch();
                    break;
                case R.id.search_txt:
                    String input = searchInput.getText().toString();
                    // An empty input searches the hint keyword when one exists; blank input with
                    // no hint is ignored.
                    if (TextUtils.isEmpty(input) && !TextUtils.isEmpty(hintKeyword)) {
                        performSearch(hintKeyword);
                    } else if (!CacheFiles.isBlank(input)) {
                        performSearch(input);
                    }
                    break;
                case R.id.search_icon:
                    // The icon works as a back-to-home control only outside the home state and
                    // does nothing at home.
                    if (searchState != STATE_HOME) {
                        setState(STATE_HOME);
                        searchInput.setText("");
                        searchIcon.setImageResource(R.drawable.ri);
                    }
                    break;
            }
        }
    };

    /**
     * Wraps its argument as a script call prefix(arg); loadRelated passes a JSON array string,
     * which arrives in the page as an array literal.
     */
    private String wrapScriptCall(String script) {
        return StringDecoder.decode(new byte[]{}) + "(" + script + ")";
    }

    /**
     * Same wrapping as wrapScriptCall with a different prefix; showRecommendations uses it to hand
     * serialized recommendations to the page.
     */
    private String wrapDataCall(String script) {
        return StringDecoder.decode(new byte[]{}) + "(" + script + ")";
    }

    @Nullable
    private WebViewClient webViewClient = new WebViewClient() {
        // Links from the search page are handled natively instead of being loaded
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Prefixes are checked in order and the first match wins; whatever the URL, the method
            // returns true, so the WebView never navigates on its own and unmatched links are
            // dropped.
            if (url.startsWith(StringDecoder.decode(new byte[]{}))) {
                showClearHistoryDialog();
            } else if (url.startsWith(StringDecoder.decode(new byte[]{}))) {
                // The more link continues from the last nextPageUrl, or starts from defaultUrl
                // when no next URL has been received yet.
                if (!TextUtils.isEmpty(nextPageUrl)) {
                    loadRelated(nextPageUrl);
                } else {
                    loadRelated(defaultUrl);
                }
                Analytics.resetAll("");
            } else if (url.startsWith(StringDecoder.decode(new byte[]{}))) {
                try {
                    // The rest of the URL after the prefix is URL-decoded into JSON; for example
                    // %7B%22name%22%3A%22abc%22%7D becomes {"name":"abc"} and starts a search for
                    // abc.
                    String json = URLDecoder.decode(
                            url.substring(StringDecoder.decode(new byte[]{}).length()),
                            StringDecoder.decode(new byte[]{}));
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject object = new JSONObject(json);
                        String name = object.optString("name");
                        if (!TextUtils.isEmpty(name)) {
                            performSearch(name);
                            Analytics.resetAll("", name);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith(StringDecoder.decode(new byte[]{}))) {
                // Clears history at once without the confirmation dialog that the first branch
                // shows.
                loadHistory(true);
                ToastUtil.showResourceToast(ComicSearchActivity.this, R.string.search_history_cleared);
                Analytics.resetAll("");
            } else if (url.startsWith(StringDecoder.decode(new byte[]{}))) {
                // The rest of the URL is decoded and parsed into parameters; one key opens the
                // comic detail screen with its id and another records a keyword in history, and
                // both may apply to the same link.
                String path = url.substring(StringDecoder.decode(new byte[]{}).length());
                if (!TextUtils.isEmpty(path)) {
                    String query = UrlCodec.decodeValue(path);
                    HashMap<String, String> pairs = UrlCodec.parseParams(query);
                    if (null != pairs) {
                        if (pairs.containsKey("")) {
                            String cid = pairs.get("");
                            ComicDetailActivity.start(ComicSearchActivity.this, cid, StringDecoder.decode(new byte[]{}));
                            Analytics.resetAll("", cid);
                        }

                        if (pairs.containsKey(StringDecoder.decode(new byte[]{}))) {
                            String keyword = pairs.get(StringDecoder.decode(new byte[]{}));
                            addHistory(keyword);
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after each page finish, including content loaded by loadPage, so history is
            // re-read and recommendations are fetched again every time.
            super.onPageFinished(view, url);
            loadHistory(false);
            loadRecommendations();
        }
    };

    @Override
    public boolean dispatchTouchEvent(@Nullable MotionEvent ev) {
        // Every touch-down hides the keyboard when a focused view has a window token; the event is
        // still passed on unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (inputMethodManager != null && getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDestroy() {
        // Cancels every request handle that was started, so responses arriving after destruction
        // are not delivered to views that are gone.
        super.onDestroy();
        if (null != loadTask) {
            loadTask.cancel();
        }
        if (null != relatedTask) {
            relatedTask.cancel();
        }
        if (null != suggestTask) {
            suggestTask.cancel();
        }
        if (null != searchWatchTask) {
            searchWatchTask.cancel();
        }
        if (null != recommendTask) {
            recommendTask.cancel();
        }
    }

    private void loadPage(String site) {
        // The loader returns a map whose "html" entry is loaded into the WebView and whose "next"
        // entry seeds nextPageUrl for the more link.
        loadTask = new HtmlPageLoader().loadPage(site)
                .subscribe(new ResponseSubscriber<HashMap<String, String>>() {
                    @Override
                    public void handleResult(@Nullable HashMap<String, String> result) {
                        nextPageUrl = result.get("next");
                        String html = result.get("html");
                        webView.loadDataWithBaseURL(null, html, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), null);

                        // Recommendations may have arrived before the page, so they are pushed now
                        // that the page can receive them.
                        pageLoaded = true;
                        showRecommendations();
                    }

                    @Override
                    public void logResponse(@Nullable RequestError error) {
                        // Error code -200 shows the no-network message; any other error shows the
                        // generic load error.
                        if (error.code == -200) {
                            ToastUtil.showResourceToast(ComicSearchActivity.this, R.string.common_error_no_network);
                        } else {
                            ToastUtil.showResourceToast(ComicSearchActivity.this, R.string.common_error_load_error);
                        }
                    }
                });
    }

    private void loadRecommendations() {
        // The converter reads one member of the response data object as a list of ComicInfo2; when
        // data is null the list is empty and showRecommendations pushes nothing.
        RequestBuilder3<List<ComicInfo2>> recommendRequest = new RequestBuilder3<List<ComicInfo2>>();
        recommendTask = recommendRequest.setPath(StringDecoder.decode(new byte[]{}))
                .convertWith(new ResponseConverter() {
                    @Override
                    public Object convert(@Nullable Object response) {
                        ApiResponse3<JsonElement> result = (ApiResponse3<JsonElement>) response;
                        return parseRecommendations(result);
                    }

                    public List<ComicInfo2> parseRecommendations(@Nullable ApiResponse3<JsonElement> result) {
                        List<ComicInfo2> comicInfoList = new ArrayList<>();
                        if (null != result.data) {
                            JsonElement element = result.data.getAsJsonObject().get(StringDecoder.decode(new byte[]{}));
                            Gson gson = new Gson();
                            return gson.fromJson(element, new TypeToken<List<ComicInfo2>>() {
                            }.getType());
                        }
                        return comicInfoList;
                    }
                })
                .subscribe(new ResponseSubscriber<List<ComicInfo2>>() {
                    @Override
                    public void handleResult(List<ComicInfo2> result) {
                        // Each response replaces the whole list, and errors are ignored, so an
                        // earlier list stays in place.
                        recommendations = result;
                        showRecommendations();
                    }

                    @Override
                    public void logResponse(RequestError error) {

                    }
                });
    }

    private void loadRelated(String site) {
        // The response data becomes a map: "html" holds a JSON array string rather than markup,
        // and "next" holds the URL for the following page.
        RequestBuilder3<HashMap<String, String>> builder = new RequestBuilder3<HashMap<String, String>>();
        relatedTask = builder.setUrl(site)
                .convertWith(new ResponseConverter() {

                    @Nullable
                    @Override
                    public Object convert(@Nullable Object response) {
                        ApiResponse3<JsonElement> result = (ApiResponse3<JsonElement>) response;
                        return parseHtmlResponse(result);
                    }

                    @Nullable
                    public HashMap<String, String> parseHtmlResponse(@Nullable ApiResponse3<JsonElement> result) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        if (null != result.data) {
                            JsonArray array = getJsonArray(result.data, StringDecoder.decode(new byte[]{}));
                            hashMap.put("html", array.toString());
                            hashMap.put("next", getString(result.data, "next"));
                        }
                        return hashMap;
                    }
                })
                .subscribe(new ResponseSubscriber<HashMap<String, String>>() {
                    @Override
                    public void handleResult(@Nullable HashMap<String, String> result) {
                        // Updates nextPageUrl so the next tap on the more link continues from this
                        // response.
                        nextPageUrl = result.get("next");
                        String html = result.get("html");
                        String script = wrapScriptCall(html);
                        ViewTintHelper.evaluate(webView, script);
                        // Also pushes a fresh recommendation window, advancing the rotation by one
                        // step.
                        showRecommendations();
                    }

                    @Override
                    public void logResponse(@Nullable RequestError error) {
                        if (error.code == -200) {
                            ToastUtil.showResourceToast(ComicSearchActivity.this, R.string.common_error_no_network);
                        } else {
                            ToastUtil.showResourceToast(ComicSearchActivity.this, R.string.common_error_load_error);
                        }
                    }
                });
    }

    private void loadSuggestions(String keyword) {
        RequestBuilder3<HashMap<String, List<DownloadItem>>> request = new RequestBuilder3<HashMap<String, List<DownloadItem>>>();
        suggestTask = request.setQuery(keyword)
                .convertWith(new ResponseConverter() {
                    @Nullable
                    @Override
                    public Object convert(@Nullable Object result) {
                        ApiResponse3<JsonElement> response = (ApiResponse3<JsonElement>) result;
                        return parseSearchResults(response);
                    }

                    @Nullable
                    public HashMap<String, List<DownloadItem>> parseSearchResults(@Nullable ApiResponse3<JsonElement> response) {
                        HashMap<String, List<DownloadItem>> itemHashMap = new HashMap<>();
                        // Reads two arrays from the response data: direct matches and related
                        // items.
                        JsonArray jsonArray = getJsonArray(response.data, StringDecoder.decode(new byte[]{}));
                        JsonArray relatedArray = getJsonArray(response.data, StringDecoder.decode(new byte[]{}));
                        List<DownloadItem> searchResults = new ArrayList<>();
                        List<DownloadItem> relatedResults = new ArrayList<>();
                        if (null != jsonArray && jsonArray.size() > 0) {
                            for (JsonElement jsonElement : jsonArray) {
                                ComicInfo2 comicInfo2 = gson.fromJson(jsonElement, ComicInfo2.class);
                                DownloadItem downloadItem = new DownloadItem(comicInfo2, jsonElement);
                                // Duplicate direct matches, as judged by DownloadItem equality,
                                // are dropped; related items are kept as they come.
                                if (!searchResults.contains(downloadItem)) {
                                    searchResults.add(downloadItem);
                                }
                            }
                        }
                        if (null != relatedArray && relatedArray.size() > 0) {
                            for (JsonElement relatedElement : relatedArray) {
                                ComicInfo2 comicInfo2 = gson.fromJson(relatedElement, ComicInfo2.class);
                                DownloadItem downloadItem = new DownloadItem(comicInfo2, relatedElement);
                                relatedResults.add(downloadItem);
                            }
                        }
                        itemHashMap.put(StringDecoder.decode(new byte[]{}), searchResults);
                        itemHashMap.put(StringDecoder.decode(new byte[]{}), relatedResults);
                        return itemHashMap;
                    }
                })
                .subscribe(new ResponseSubscriber<HashMap<String, List<DownloadItem>>>() {
                    @Override
                    public void handleResult(@Nullable HashMap<String, List<DownloadItem>> result) {
                        // Shows the result list, which setState hid when the search started.
                        resultList.setVisibility(View.VISIBLE);
                        ArrayList<DownloadItem> searchResults = (ArrayList<DownloadItem>) result.get(StringDecoder.decode(new byte[]{}));
                        ArrayList<DownloadItem> relatedResults = (ArrayList<DownloadItem>) result.get(StringDecoder.decode(new byte[]{}));
                        ((ListView) resultList.getRefreshableView()).removeHeaderView(headerView);
                        // With no direct matches the header shows the no-result text;
                        // related_layout appears with the related items when there are any,
                        // otherwise it is hidden and the list is empty.
                        if (searchResults.isEmpty()) {
                            resultText.setText(R.string.search_no_result);
                            ((ListView) resultList.getRefreshableView()).addHeaderView(headerView);
                            if (relatedResults.isEmpty()) {
                                relatedLayout.setVisibility(View.GONE);
                                resultAdapter = new ItemListAdapter(ComicSearchActivity.this, searchResults);
                            } else {
                                relatedLayout.setVisibility(View.VISIBLE);
                                resultAdapter = new ItemListAdapter(ComicSearchActivity.this, relatedResults);
                            }
                            resultList.setAdapter(resultAdapter);
                        } else {
                            // With direct matches the shared results list is refilled with the
                            // matches followed by the related items, and a new adapter is set.
                            results.clear();
                            for (DownloadItem downloadItem : searchResults) {
                                results.add(downloadItem);
                            }
                            for (DownloadItem downloadItem : relatedResults) {
                                results.add(downloadItem);
                            }
                            resultAdapter = new ItemListAdapter(ComicSearchActivity.this, results);
                            resultList.setAdapter(resultAdapter);
                        }
                    }

                    @Override
                    public void logResponse(@Nullable RequestError error) {
                        if (error.code == -200) {
                            ToastUtil.showResourceToast(ComicSearchActivity.this, R.string.common_error_no_network);
                        } else {
                            ToastUtil.showResourceToast(ComicSearchActivity.this, R.string.common_error_load_error);
                        }
                    }
                });
    }

    private void setupSearchWatcher() {
        TextViewSearchBinder<List<ComicSummary>> binder = new TextViewSearchBinder<List<ComicSummary>>();
        // onSearchTextChanged gets each text change and returns true only for non-blank text
        // outside STATE_SEARCHING; that result is returned to the binder.
        searchWatchTask = binder.bindSearch(searchInput, sequence -> onSearchTextChanged((CharSequence) sequence))
                .convertWith(new ResponseConverter() {

                    @Nullable
                    @Override
                    public Object convert(@Nullable Object response) {
                        ApiResponse3<JsonElement> resp = (ApiResponse3<JsonElement>) response;
                        return parseSuggestions(resp);
                    }

                    @Nullable
                    public List<ComicSummary> parseSuggestions(@Nullable ApiResponse3<JsonElement> result) {
                        List<ComicSummary> summaries = new ArrayList<>();
                        // The response data is read as an array of suggestion objects, each copied
                        // field by field into a ComicSummary.
                        JsonArray jsonArray = result.data.getAsJsonArray();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JsonElement jsonElement = jsonArray.get(i);
                            String id = getString(jsonElement,"");
                            String name = getString(jsonElement,"name");
                            String cover = getString(jsonElement,StringDecoder.decode(new byte[]{}));
                            String author = getString(jsonElement,StringDecoder.decode(new byte[]{}));
                            long hit = getLong(jsonElement,"hit");
                            String latest = getString(jsonElement,StringDecoder.decode(new byte[]{}));
                            int integrity = extractCount(jsonElement,StringDecoder.decode(new byte[]{}));
                            int totalSection = extractCount(jsonElement,StringDecoder.decode(new byte[]{}));
                            ComicSummary comicSummary = new ComicSummary();
                            comicSummary.id = id;
                            comicSummary.name = name;
                            comicSummary.cover = cover;
                            comicSummary.author = author;
                            comicSummary.hit = hit;
                            comicSummary.latest = latest;
                            comicSummary.integrity = integrity;
                            comicSummary.totalSection = totalSection;
                            JsonArray flags = getJsonArray(jsonElement,StringDecoder.decode(new byte[]{}));
                            // Entries with an empty name, or equal to one already collected, are
                            // skipped.
                            if (!TextUtils.isEmpty(name) && !summaries.contains(comicSummary)) {
                                // An entry of type 3 marks the comic as VIP
                                if (null != flags && flags.size() > 0) {
                                    for (JsonElement flag : flags) {
                                        int type = extractCount(flag,"type");
                                        if (type == 3) {
                                            comicSummary.vip = true;
                                            break;
                                        }
                                    }
                                }
                                summaries.add(comicSummary);
                            }
                        }
                        // Keeps at most ten suggestions; for example 14 valid entries leave the
                        // first ten, as a subList view.
                        if (summaries.size() > 10) {
                            summaries = summaries.subList(0, 10);
                        }
                        return summaries;
                    }
                })
                .subscribe(new ResponseSubscriber<List<ComicSummary>>() {
                    @Override
                    public void handleResult(@Nullable List<ComicSummary> result) {
                        // Showing suggestions hides the WebView but leaves the result list as
                        // setState left it.
                        associateList.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                        associateAdapter.updateData(result, query);
                    }

                    @Override
                    public void logResponse(@Nullable RequestError error) {
                        if (error.code == -200) {
                            ToastUtil.showResourceToast(ComicSearchActivity.this, R.string.common_error_no_network);
                        } else {
                            ToastUtil.showResourceToast(ComicSearchActivity.this, R.string.common_error_load_error);
                        }
                    }
                });
    }

    /**
     * Blank text returns to home and reports false; other text outside STATE_SEARCHING switches to
     * typing mode, saves query and reports true. After a submitted search, edits report false
     * until the text becomes blank or the state is reset.
     */
    private boolean onSearchTextChanged(CharSequence s) {
        if (CacheFiles.isBlank(s.toString())) {
            setState(STATE_HOME);
            return false;
        } else if (searchState != STATE_SEARCHING) {
            setState(STATE_RESULT_SEARCH);
            query = s.toString();
            return true;
        }
        return false;
    }

    private void showRecommendations() {
        // Pushes nothing until the page is loaded and at least one recommendation exists; each
        // push serializes the current window and advances the rotation.
        if (recommendations != null && recommendations.size() > 0 && pageLoaded) {
            List<ComicInfo2> r = pickRecommendations();
            String json = new Gson().toJson(r, new TypeToken<List<DownloadItem>>() {
            }.getType());
            String script = wrapDataCall(json);
            ViewTintHelper.evaluate(webView, script);
        }
    }

    // Returns the next three recommendations, rotating through the list on each call
    private List<ComicInfo2> pickRecommendations() {
        // With fewer than three items the whole list is returned and rotationIndex is unchanged.
        List<ComicInfo2> results;
        if (recommendations.size() < 3) {
            results = recommendations;
        } else {
            results = new ArrayList<>();
            // Worked case with five items: starting at 0 the window is 0,1,2 and the next start is
            // 3; the following call gives 3,4,0 and next start 1. With exactly three items the
            // window is always 0,1,2.
            int index1 = rotationIndex;
            int index2 = (rotationIndex + 1) % recommendations.size();
            int index3 = (rotationIndex + 2) % recommendations.size();
            rotationIndex = (rotationIndex + 3) % recommendations.size();
            results.add(recommendations.get(index1));
            results.add(recommendations.get(index2));
            results.add(recommendations.get(index3));
        }
        return results;
    }

    private void pickRandomIndices(int min, int max, int count, @Nullable HashSet<Integer> bag) {
        int gap = max - min;
        if (count > gap + 1 || max < min) return;
        for (int i = 0; i < count; i++) {
            int index = min + (int) (Math.random() * gap);
            bag.add(index);
        }
        int sum = bag.size();
        if (sum < count) {
            pickRandomIndices(min, max, count - sum, bag);
        }
    }

}
