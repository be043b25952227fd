/*
 * Shows a game page in a ComicWebView and bridges it to native game downloads. shouldOverrideUrl
 * intercepts three kinds of page navigation: registering game ids, starting or opening a download,
 * and opening a native detail screen. Statuses go back to the page as JavaScript built in
 * invokeCallback and updateProgress. A GameStatusLoader fills statusMap with an id-to-status map,
 * while DownloadListener2 and EventBus events push download progress. onCreate registers the
 * listeners and onDestroy unregisters them; onCreateView creates the collections, starts the
 * loader and loads the page after a 300 ms delay.
 */
package app.core;

import android.app.LoaderManager;
import android.content.DialogInterface;
import android.content.Loader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtazo.util.NetworkChangeEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.GameDetailActivity;
import com.netease.cartoonreader.transfer.download.DownloadedEvent;
import com.netease.cartoonreader.view.ComicWebView;
import com.netease.cartoonreader.view.LoadingStateContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameDetailFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {

    private static final String RESERVED_TEXT = StringDecoder.decode(new byte[]{});
    private static final String RESERVED_LABEL = StringDecoder.decode(new byte[]{});
    private static final String RESERVED_TAG = StringDecoder.decode(new byte[]{});

    private static final String RESERVED_KEY = StringDecoder.decode(new byte[]{});
    private static final String RESERVED_TOKEN = StringDecoder.decode(new byte[]{});
    /**
     * The value is derived from the class name, so initLoader in initViews and getLoader in
     * onResume both reach the same loader in every instance.
     */
    private static final int LOADER_ID = GameDetailFragment.class.getName().hashCode();

    private ComicWebView webView;
    private LoadingStateContainer loadingContainer;

    private String pageUrl;
    /**
     * Replaced with a new builder on every updateProgress call.
     */
    private StringBuilder jsBuilder;

    /**
     * Set when the page registers its ids and used by invokeCallback only when ignoreCallback is
     * false.
     */
    private String callbackName;
    /**
     * Grows with each registration through addAll, so an id sent twice appears twice and is
     * reported twice.
     */
    private List<String> gameIds;

    /**
     * Holds the type passed to onLoadError; a nonzero value keeps onPageLoaded from hiding the
     * error view until reloadAfterError resets it to 0.
     */
    private int errorCode;
    /**
     * Replaced as a whole whenever the loader delivers a result, not merged.
     */
    private HashMap<String, Integer> statusMap;

    @NonNull
    private BrowserCallback bridgeListener = new BrowserCallback() {

        @Override
        public String buildUrl(String oldUrl, String newUrl) {
            // newUrl is ignored; while pageUrl is set the page's own URL always wins over oldUrl.
            String realUrl = pageUrl;
            return !TextUtils.isEmpty(realUrl) ? realUrl : oldUrl;
        }

        @Override
        public void onTitleChanged(String url) {
            if(!TextUtils.isEmpty(url) && !URLUtil.isHttpsUrl(url)) {
                URLUtil.isHttpUrl(url);
            }
        }

        @Override
        public void onPageLoaded(WebView view, String title) {
            // A page that finishes loading after an error was recorded leaves the error view in
            // place.
            if(errorCode != 0) {
                return;
            }

            loadingContainer.hide();
        }

        @Override
        public boolean shouldOverrideUrl(WebView view, String url, boolean overrideUrlLoading) {
            if(url.startsWith(StringDecoder.decode(new byte[]{}))) {
                // The query is URL-decoded first, then split into parameters; "ids" must hold a
                // JSON array of strings.
                String params = UrlCodec.decodeValue(UrlCodec.extractQuery(url));
                HashMap<String, String> paramMap = UrlCodec.parseParams(params);

                callbackName = paramMap.get(StringDecoder.decode(new byte[]{}));

                String gameIdJson = paramMap.get("ids");
                // Gson returns null when the parameter is missing, which the size check below
                // treats as no ids.
                List<String> gameIds = new Gson().fromJson(gameIdJson, new TypeToken<List<String>>() {}.getType());

                if(gameIds != null && gameIds.size() > 0) {
                    GameDetailFragment.this.gameIds.addAll(gameIds);
                    // Reports with the page's callback name. For example, ids a and b with
                    // statusMap {a=3} produce entries a with status 3 and b with status 0.
                    reportGameStatuses(false);
                }

                return true;
            } else if(url.startsWith(StringDecoder.decode(new byte[]{}))) {

                String query = UrlCodec.extractQuery(url);
                HashMap<String, String> paramMap = UrlCodec.parseParams(query);

                String gameId = paramMap.get("");
                String downloadUrl = paramMap.get(StringDecoder.decode(new byte[]{}));
                float progress = 0.0f;
                if(paramMap.containsKey(StringDecoder.decode(new byte[]{}))) {
                    // A value that is not a number makes Float.parseFloat throw
                    // NumberFormatException.
                    progress = Float.parseFloat(paramMap.get(StringDecoder.decode(new byte[]{})));
                }

                if(TextUtils.isEmpty(gameId) || TextUtils.isEmpty(downloadUrl)) {
                    // The URL is still consumed, so an incomplete request neither navigates the
                    // view nor starts anything.
                    return true;
                }

                downloadUrl = UrlCodec.decodeValue(downloadUrl);
                final DownloadTask2 task = new DownloadTask2(gameId, downloadUrl);
                int fileStatus = GameDownloadManager.getInstance().getSavedStatus(task);
                task.setProgress(progress);

                // Only saved statuses 0 and 2 pass through the network checks; any other status
                // goes straight to startOrOpenDownload.
                if(fileStatus == 0 || fileStatus == 2) {

                    NetworkInfo info = NetworkUtils2.getActiveNetworkInfo(getActivity());
                    if(info == null) {
                        ToastUtil.showResourceToast(getActivity(), R.string.game_str_nonetwork);
                        return true;
                    }
                    if(info.getType() != ConnectivityManager.TYPE_WIFI && CacheStore.shouldWarnMobileDownload()) {
                        // Only the first click listener passed starts the download; the second is
                        // null, so the other button just closes the dialog.
                        DialogFactory.showTwoButtonContentDialog(getActivity(), "", getString(R.string.game_str_mobile_network_tip), getString(R.string.game_str_cancel_download), getString(R.string.game_str_continue_download), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startOrOpenDownload(task);
                            }
                        }, null).show();
                    } else {
                        startOrOpenDownload(task);
                    }
                } else {
                    startOrOpenDownload(task);
                }

                return true;
            } else if(url.contains(StringDecoder.decode(new byte[]{}))) {

                String query = UrlCodec.extractQuery(url);
                HashMap<String, String> params = UrlCodec.parseParams(query);

                GameInfo info = new GameInfo();
                info.detailh5 = url;
                info.id = params.get("");
                info.download_url = UrlCodec.decodeValue(params.get(StringDecoder.decode(new byte[]{})));
                info.size = params.get("size");

                // The status comes from getDownloadStatus, so the detail screen opens with the
                // same status the page would receive.
                info.status = getDownloadStatus(info.id, info.download_url);

                GameDetailActivity.launch(getActivity(), info);
                return true;
            }
            // A false return leaves the URL to the web view's normal handling.
            return false;
        }

        @Override
        public void onRequestClose(BrowserCallback.LoadError error) {

        }

        @Override
        public void requestPayment(String url, String sslError, String errMsg, BrowserCallback.LoadError error) {

        }

        @Override
        public void onLoadError(int errorCode, int type) {
            // The field stores type, while the errorCode parameter, which shadows the field, alone
            // decides which error view is shown.
            GameDetailFragment.this.errorCode = type;

            if(errorCode == -61408) {
                loadingContainer.showNoNetwork();
            } else {
                loadingContainer.showLoadError();
            }
        }

        @Override
        public void onShareType(String url) {

        }

        @Override
        public void onShareData(ComicWebView.ShareData data, boolean share) {

        }
    };

    @Nullable
    private DownloadListener2 downloadListener = new DownloadListener2() {

        @Override
        public void onProgress(int id, DownloadTask2 task, long total, long current) {
            System.out.println(StringDecoder.decode(new byte[]{}) + current);
            // Progress is computed as a float fraction, for example 512 of 2048 bytes gives 0.25;
            // a total of 0 yields Infinity or NaN.
            updateProgress(task.getId(), 1, (current * 1.0f) / total);
        }

        @Override
        public void onStart(int id, DownloadTask2 task) {

        }

        @Override
        public void onComplete(int id, DownloadTask2 task) {
            updateProgress(task.getId(), 3, 1.0f);
            // The installer is opened before statusMap is updated, and the page has already been
            // told status 3 at 1.0.
            FileOpener.open(getActivity(), new DownloadInstallChecker(task).getApkPath());
            markAsCompleted(task);
        }

        @Override
        public void onCancel(int id, DownloadTask2 task) {

        }

        @Override
        public void onError(int id, @NonNull DownloadTask2 task, int errorCode) {
            // Error codes 1 and 3 show a toast first; every error then resets the page's entry
            // through reportDownloadDone.
            switch (errorCode) {
                case 1:
                    ToastUtil.showTextToast(getActivity(), StringDecoder.decode(new byte[]{}));
                    break;
                case 3:
                    ToastUtil.showTextToast(getActivity(), "");
                    break;
            }

            // Sends status 1 with progress 1.0, then status 0 for the same game.
            reportDownloadDone(task);
        }
    };

    @NonNull
    private LoadingStateContainer.StateListener retryListener = new LoadingStateContainer.StateListener() {

        @Override
        public void onLoadErrorRetry() {
            reloadAfterError();
        }

        @Override
        public void onNoNetworkRetry() {
            reloadAfterError();
        }

        @Override
        public void onNoContentClick() {

        }
    };

    @Override
    protected boolean canLoad() {
        return true;
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The cast is unchecked; it matches the map type that onCreateLoader's GameStatusLoader is
        // declared to produce.
        applyStatusMap(loader, (HashMap<String, Integer>) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; because downloadListener is a field, the
        // same instance is removed.
        EventBus.register(this);
        DownloadEventBus.getInstance().register(downloadListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.ew, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // The collections are created here, so the bridge callbacks and applyStatusMap need
        // onCreateView to have run first.
        gameIds = new ArrayList<>();
        statusMap = new HashMap<>();
        webView = (ComicWebView) view.findViewById(R.id.webview);
        webView.init();
        loadingContainer = (LoadingStateContainer) view.findViewById(R.id.loading_container);
        loadingContainer.setDefaultListener(retryListener);

        pageUrl = (ApiConfig.BASE_URL + StringDecoder.decode(new byte[]{}));
        // forceLoad starts loading at once; the result reaches applyStatusMap through
        // onLoadFinished.
        getActivity().getLoaderManager().initLoader(LOADER_ID, null, this).forceLoad();

        // The Handler is created on the main thread, so the delayed page load also runs there, 300
        // ms after the view is built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.load(pageUrl, false, bridgeListener);
            }
        }, 300);
    }

    public void onEventMainThread(SuccessMessageEvent event) {

    }

    public void onEventMainThread(@NonNull NetworkChangeEvent event) {
        switch (event.state) {
            case 0:
                ToastUtil.showResourceToast(getActivity(), R.string.game_str_nonetwork);
                break;
            case 1:
                // In state 1 the dialog appears only when downloads are pending and the
                // mobile-data warning is still enabled.
                if(GameDownloadManager.getInstance().hasPendingDownloads() && CacheStore.shouldWarnMobileDownload()) {
                    showMobileNetworkDialog();
                }
                break;
        }
    }


    public void onEventMainThread(@NonNull DownloadedEvent event) {
        switch (event.progress) {
            case 2:
                // The event's fileName is sent to the page as the game id.
                reportDownload(event.fileName, 2);
                break;
            case 3:
                reportDownload(event.fileName, 3);
                break;
        }
    }

    private void showMobileNetworkDialog() {
        DialogFactory.showTwoButtonContentDialog(
                getActivity(),
                "",
                getString(R.string.game_str_mobile_network_tip),
                getString(R.string.game_str_cancel_download), getString(R.string.game_str_continue_download),
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the pending queue, then reports status 2 for every task the
                        // manager still holds.
                        GameDownloadManager.getInstance().clearPending();
                        reportAllDownloads(2);
                    }
                }).show();
    }

    private int getDownloadStatus(String id, String url) {
        int status;
        // Priority: a loaded status wins; otherwise an unfinished resumable task gives 2;
        // otherwise an installed app gives 3 and anything else 0. For example, an id missing from
        // statusMap whose task sits at progress 0.4 returns 2.
        if(statusMap.containsKey(id)) {
            status = statusMap.get(id);
        } else  if(GameDownloadManager.getInstance().hasResumableTask(url) && GameDownloadManager.getInstance().getProgress(url) != 1) {
            status = 2;
        } else {
            DownloadTask2 task = new DownloadTask2(id, url);
            DownloadInstallChecker checker = new DownloadInstallChecker(task);
            status = checker.isInstalled() ? 3 : 0;
        }
        return status;
    }

    private void startOrOpenDownload(@NonNull DownloadTask2 task) {
        // state is the saved status before this call and status is the task's current state. The
        // toast and analytics reset fire only when a task saved as 0 is now in state 1.
        int state = GameDownloadManager.getInstance().getSavedStatus(task);
        int status = GameDownloadManager.getInstance().getTaskState(task);
        switch (status) {
            case 1:
                reportDownload(task.getId(), 1);
                if(state == 0) {
                    ToastUtil.showResourceToast(getActivity(), R.string.game_str_downloading);
                    Analytics.resetAll(StringDecoder.decode(new byte[]{}), task.getId());
                }
                break;
            case 2:
                reportDownload(task.getId(), 2);
                break;
            case 3:
                FileOpener.open(getActivity(), new DownloadInstallChecker(task).getApkPath());
                break;
        }
        // The current state is saved whatever the branch, so the next call sees it as the saved
        // status.
        GameDownloadManager.getInstance().updateState(task.getUrl(), status);
    }

    private void reportUnknownGames() {
        List<GameInfo> statusList = new ArrayList<>();
        for(String id : gameIds) {
            if(!statusMap.containsKey(id)) {
                statusList.add(new GameInfo(id, 1));
                updateProgress(id, 1, 1.0f);
                reportDownload(id, 0);
            }
        }
    }

    private void reportDownloadDone(DownloadTask2 task) {
        updateProgress(task.getId(), 1, 1.0f);
        reportDownload(task.getId(), 0);
    }

    private void reportAllDownloads(int status) {
        List<DownloadTask2> allTasks = GameDownloadManager.getInstance().getAllTasks();
        // With no tasks nothing is sent to the page.
        if(allTasks.size() > 0) {
            Gson gson = new Gson();
            List<GameInfo> gameStatusList = new ArrayList<>();
            for (DownloadTask2 task : allTasks) {
                gameStatusList.add(new GameInfo(task.getId(), status));
            }
            String json = gson.toJson(gameStatusList, new TypeToken<List<GameInfo>>() {
            }.getType());
            invokeCallback(true, json);
        }
    }

    private void reportDownload(String gameId, int status) {
        Gson gson = new Gson();
        List<GameInfo> statusList = new ArrayList<>();
        statusList.add(new GameInfo(gameId, status));
        String result = gson.toJson(statusList, new TypeToken<List<GameInfo>>(){}.getType());
        invokeCallback(true, result);
    }

    private void reportGameStatuses(boolean ignoreCallback) {
        Gson gson = new Gson();
        List<GameInfo> statusList = new ArrayList<>();
        // Nothing is sent before any ids are registered.
        if(gameIds.size() > 0) {
            for(String id : gameIds) {
                GameInfo status = new GameInfo();
                status.id = id;
                if(statusMap.containsKey(id)) {
                    status.status = statusMap.get(id);
                } else {
                    status.status = 0;
                }
                statusList.add(status);
            }

            String result = gson.toJson(statusList, new TypeToken<List<GameInfo>>(){}.getType());
            invokeCallback(ignoreCallback, result);
        }
    }

    private void invokeCallback(boolean ignoreCallback, String result) {
        // With ignoreCallback true an empty callback name is sent in place of the page's own
        // callback.
        String callback = ignoreCallback ? "" : callbackName;
        final String js = StringDecoder.decode(new byte[]{})
                + StringDecoder.decode(new byte[]{})
                + "({"
                + StringDecoder.decode(new byte[]{}) + toJsString(callback) + ","
                + StringDecoder.decode(new byte[]{}) + result
                + "})";
        // The script wraps the callback name and the JSON result in one object literal passed to a
        // page function.
        ViewTintHelper.evaluate(webView, js);
    }

    private void updateProgress(String gameId, int status, float progress) {
        jsBuilder = new StringBuilder();
        jsBuilder.append(StringDecoder.decode(new byte[]{}))
                .append(StringDecoder.decode(new byte[]{}))
                .append("({")
                .append("")
                .append(toJsString(gameId))
                .append(",").append(StringDecoder.decode(new byte[]{}))
                .append(status).append(",")
                .append(StringDecoder.decode(new byte[]{})).append(String.valueOf(progress)).append("})");
        // Each call builds a fresh script holding the id, the status and the progress as a
        // decimal, such as 0.25.
        ViewTintHelper.evaluate(webView, jsBuilder.toString());
    }

    private static String toJsString(String value) {
        // String.valueOf turns null into the text null, and Gson then quotes and escapes the value
        // so that it forms a JavaScript string literal.
        return new Gson().toJson(String.valueOf(value));
    }

    private void markAsCompleted(@NonNull DownloadTask2 task) {
        // The loader may have replaced the map with null, so the status update is skipped in that
        // case.
        if(statusMap != null) {
            statusMap.put(task.getId(), 3);
        }
    }

    private void reloadAfterError() {
        // Type 1 reloads the signed URL, type 2 reloads the page, and any other value reloads
        // nothing but still clears the error and shows the loading view.
        if(errorCode == 1) {
            webView.loadSignedUrl();
        } else if(errorCode == 2) {
            webView.reloadPage();
        }

        errorCode = 0;
        loadingContainer.showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(webView != null) {
            webView.onResume();
        }

        // takeContentChanged also clears the changed flag, so each change triggers only one
        // reload.
        if(getActivity().getLoaderManager().getLoader(LOADER_ID).takeContentChanged()) {
            getActivity().getLoaderManager().getLoader(LOADER_ID).forceLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(webView != null) {
            webView.onPause();
        }
    }

    @Override
    @Nullable
    public Loader<HashMap<String, Integer>> onCreateLoader(int id, Bundle args) {
        // A new loader is created whenever the manager asks; the id and args are ignored.
        return new GameStatusLoader(getActivity());
    }

    public void applyStatusMap(Loader<HashMap<String, Integer>> loader, HashMap<String, Integer> statusMap) {
        this.statusMap = statusMap;
        // Statuses are pushed again only if the page has already registered ids; otherwise they
        // wait for the page to register them.
        if(gameIds.size() > 0) {
            reportGameStatuses(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
        DownloadEventBus.getInstance().unregister(downloadListener);
    }
}
