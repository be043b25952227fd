/*
 * Shows a game's detail page in a web view, with a download button under it whose progress and
 * label follow the game's download and install status. The game arrives either as a GameInfo
 * extra, which gives the page address, download address, id and size up front, or as a bare page
 * address, in which case the page supplies those values through a link that shouldOverrideUrl
 * intercepts. The button's status comes from the GameInfo status, a loader's map of game id to
 * status, download callbacks for the same download address, and install checks in onResume.
 * onCreate registers with EventBus and DownloadEventBus, and onDestroy unregisters from both.
 */
package com.netease.cartoonreader.activity;

import app.core.Analytics;
import app.core.BaseActivity2;
import app.core.BrowserCallback;
import app.core.CacheFiles;
import app.core.CacheStore;
import app.core.DialogFactory;
import app.core.DownloadEventBus;
import app.core.DownloadInstallChecker;
import app.core.DownloadListener2;
import app.core.DownloadTask2;
import app.core.EventBus;
import app.core.FileOpener;
import app.core.GameDownloadManager;
import app.core.GameInfo;
import app.core.GameStatusLoader;
import app.core.NetworkUtils2;
import app.core.NonNull;
import app.core.Nullable;
import com.netease.cartoonreader.util.AppUtils;
import app.core.StringDecoder;
import app.core.ToastUtil;
import app.core.UrlCodec;

import android.annotation.TargetApi;
import android.app.LoaderManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valtazo.util.NetworkChangeEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transfer.download.DownloadedEvent;
import com.netease.cartoonreader.view.ComicWebView;
import com.netease.cartoonreader.view.LoadingStateContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class GameDetailActivity extends BaseActivity2 implements LoaderManager.LoaderCallbacks<HashMap<String, Integer>> {
	private static final String EXTRA_GAME_URL = StringDecoder.decode(new byte[] {});
	private static final String EXTRA_GAME_INFO = StringDecoder.decode(new byte[] {});

	/**
	 * Set from GameInfo or from the page's data link, and formatted into the label by
	 * showNotDownloaded.
	 */
	private String gameSize;
	/**
	 * Page to load; buildUrl returns it in place of any target URL whenever it is non-empty.
	 */
	private String detailUrl;
	/**
	 * Identifies this game's download: every DownloadListener2 callback is ignored unless the task
	 * URL equals this value.
	 */
	@NonNull
	private String downloadUrl;
	/**
	 * Fraction of the download done, set by onProgress (250 of 1000 bytes gives 0.25) and handed
	 * to the task in handleDownload.
	 */
	private float downloadProgress;
	private String gameId;
	private GameInfo gameInfo;
	/**
	 * 0 while loading normally; onLoadError stores its second code here, resetLoadState uses 1 and
	 * 2 to pick the retry, and onPageLoaded does nothing unless this is 0.
	 */
	private int webState;
	/**
	 * Gallery list built from the page's data link; shouldOverrideUrl opens the gallery only for
	 * an image found in it.
	 */
	private ArrayList<String> imageUrls;

	private ImageView backView;
	private TextView titleView;
	private ComicWebView webView;
	private LoadingStateContainer loadingContainer;
	private FrameLayout downloadLayout;
	private ProgressBar progressBar;
	private TextView statusText;
	private View dividerView;
	private TextView moreView;
	/**
	 * All three retry actions of the loading container go through resetLoadState.
	 */
	@Nullable
	private LoadingStateContainer.StateListener stateListener = new LoadingStateContainer.StateListener() {

		@Override
		public void onNoNetworkRetry() {
			resetLoadState();
		}

		@Override
		public void onNoContentClick() {
			resetLoadState();
		}

		@Override
		public void onLoadErrorRetry() {
			resetLoadState();
		}
	};

	@Nullable
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				// Leaving without a GameInfo clears pending downloads, as onBackPressed also does.
				if (gameInfo == null) {
					GameDownloadManager.getInstance().clearPending();
				}
				break;
			// The progress bar also acts as the download button.
			case R.id.progress:
				if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(gameId)) {
					ToastUtil.showTextToast(GameDetailActivity.this, StringDecoder.decode(new byte[] {}));
					return;
				}
				final DownloadTask2 task = new DownloadTask2(gameId, downloadUrl);
				int status = GameDownloadManager.getInstance().getSavedStatus(task);
				// Only saved statuses 0 and 2, which updateStatusUi shows as not downloaded and
				// continue download, get a network check; other statuses go straight to
				// handleDownload.
				if (status == 2 || status == 0) {
					NetworkInfo ani = NetworkUtils2.getActiveNetworkInfo(GameDetailActivity.this);
					if (ani == null) {
						ToastUtil.showResourceToast(GameDetailActivity.this, R.string.game_str_nonetwork);
						return;
					} else if (ani.getType() != ConnectivityManager.TYPE_WIFI && CacheStore.shouldWarnMobileDownload()) {
						DialogFactory.showTwoButtonContentDialog(GameDetailActivity.this, "",
								getString(R.string.game_str_mobile_network_tip), getString(R.string.game_str_cancel_download),
								getString(R.string.game_str_continue_download), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										handleDownload(task);
									}

								}, null).show();
						return;
					}
				}
				handleDownload(task);
				break;
			case R.id.more:
				// Opens the game list and closes this page.
				GameListActivity.launch(GameDetailActivity.this);
				finish();
				break;
			}
		}
	};
	/**
	 * Payment, share and close requests from the web view are ignored.
	 */
	@Nullable
	private BrowserCallback webViewCallback = new BrowserCallback() {

		@Override
		public void requestPayment(String method, String content, String callback, LoadError le) {

		}

		@Override
		public void onShareData(ComicWebView.ShareData data, boolean onlyWx) {

		}

		@Override
		public void onShareType(String url) {

		}

		@Override
		public void onTitleChanged(String title) {
			// Titles that are only a web address are not shown
			if (!TextUtils.isEmpty(title) && !URLUtil.isHttpsUrl(title) && !URLUtil.isHttpUrl(title)) {
				titleView.setText(title);
			}
		}

		@Override
		public void onPageLoaded(WebView view, String url) {
			// After a load error webState is nonzero, so the error view stays until resetLoadState
			// sets it back to 0.
			if (webState != 0) {
				return;
			}
			loadingContainer.hide();
			downloadLayout.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
			// The link to the game list is shown only when the page was opened from an address,
			// not from a GameInfo.
			if (gameInfo == null) {
				moreView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public String buildUrl(String targetUrl, String referUrl) {
			return TextUtils.isEmpty(detailUrl) ? targetUrl : detailUrl;
		}

		@Override
		public boolean shouldOverrideUrl(WebView view, String url, boolean byAnchor) {
			// Two link prefixes are intercepted: the first opens an image in the gallery, the
			// second carries the game's data.
			if (url.startsWith(StringDecoder.decode(new byte[] {}))) {
				String imageUrl = null;
				// The link is URL-decoded twice before its url query value is read.
				final String realUrl = UrlCodec.decodeValue(UrlCodec.decodeValue(url));
				if (!TextUtils.isEmpty(realUrl)) {
					HashMap<String, String> query = UrlCodec.parseQuery(realUrl);
					if (query != null) {
						if (query.containsKey("url")) {
							imageUrl = query.get("url");
						}
					}
				}
				// When no image URL was found, indexOf(null) gives -1 and no gallery opens.
				if (imageUrls.indexOf(imageUrl) >= 0) {
					GalleryImgBrowserActivity.startWithUrls(GameDetailActivity.this, imageUrls, imageUrls.indexOf(imageUrl));
				}
			} else if (url.startsWith(StringDecoder.decode(new byte[] {}))) {
				// The data link fills gameId, downloadUrl, gameSize and the image list, then
				// updateFromStatusMap refreshes the button at once if the loader's map has already
				// arrived; if not, onLoadFinished does it later.
				HashMap<String, String> query = UrlCodec.parseQuery(UrlCodec.decodeValue(url));
				gameId = query.get("");
				downloadUrl = UrlCodec.decodeValue(query.get(StringDecoder.decode(new byte[] {})));
				gameSize = query.get("size");
				String urlRaw = UrlCodec.decodeValue(query.get(StringDecoder.decode(new byte[] {})));
				if (!TextUtils.isEmpty(urlRaw)) {
					parseImageUrls(urlRaw);
				}
				updateFromStatusMap();
			}
			// Every URL is reported as handled, including those matching neither prefix.
			return true;
		}

		@Override
		public void onLoadError(int url, int what) {
			// Despite its name, url is an int code; only what is kept for resetLoadState.
			webState = what;
			// -61408 is shown as a missing network, every other code as a load error
			if (url != -61408) {
				loadingContainer.showLoadError();
			} else {
				loadingContainer.showNoNetwork();
			}
		}

		@Override
		public void onRequestClose(LoadError le) {

		}
	};
	@Nullable
	private DownloadListener2 downloadListener = new DownloadListener2() {

		@Override
		public void onWaiting(int type, DownloadTask2 task) {
			if (!task.getUrl().equals(downloadUrl)) {
				return;
			}
		}

		@Override
		public void onStatusChanged(int fromStatus, DownloadTask2 task, int toStatus) {
			if (!task.getUrl().equals(downloadUrl)) {
				return;
			}
			switch (toStatus) {
			case 1:
				ToastUtil.showTextToast(GameDetailActivity.this, StringDecoder.decode(new byte[] {}));
				break;
			case 3:
				ToastUtil.showTextToast(GameDetailActivity.this, "");
				break;
			default:
				break;
			}
		}

		@Override
		public void onProgress(int status, DownloadTask2 task, long contentLength, long progress) {
			if (!task.getUrl().equals(downloadUrl)) {
				return;
			}
			// A zero progress report leaves the bar and label unchanged.
			if (progress == 0) {
				return;
			}
			// The bar's max follows the content length: with 1000 bytes and progress 250 the bar
			// shows 250 of 1000 and downloadProgress becomes 0.25. Both values are cast to int.
			if (progressBar.getMax() != contentLength) {
				progressBar.setMax((int) contentLength);
			}
			progressBar.setProgress((int) progress);
			statusText.setText(R.string.game_str_downloading_size);
			downloadProgress = progress * 1.0f / contentLength;
		}

		@Override
		public void onError(int what, DownloadTask2 task) {
			if (!task.getUrl().equals(downloadUrl)) {
				return;
			}
		}

		@Override
		public void onComplete(int type, DownloadTask2 task) {
			if (!task.getUrl().equals(downloadUrl)) {
				return;
			}
			// Besides updating the button, a DownloadedEvent with status 3 is posted for other
			// listeners.
			showDownloadEnd();
			EventBus.getInstance().post(new DownloadedEvent(task.getGameId(), 3));
		}
	};

	@NonNull
	private GameStatusLoader statusLoader;
	/**
	 * Derived from the class name, so the same id is used to create the loader in initViews and to
	 * look it up in onResume.
	 */
	private static final int LOADER_ID = GameDetailActivity.class.getName().hashCode();
	@NonNull
	private HashMap<String, Integer> downloadStates;

	/**
	 * Opens the page from a GameInfo, which onCreate reads for all game fields.
	 */
	public static void launch(@Nullable Context context, GameInfo gameInfo) {
		Intent intent = new Intent(context, GameDetailActivity.class);
		intent.putExtra(StringDecoder.decode(new byte[] {}), gameInfo);
		context.startActivity(intent);
	}

	@Nullable
	public static Intent createIntent(Context context, String url) {
		Intent intent = new Intent(context, GameDetailActivity.class);
		intent.putExtra(StringDecoder.decode(new byte[] {}), url);
		return intent;
	}

	public static void launchWithUrl(@Nullable Context context, String gameUrl) {
		Intent intent = new Intent(context, GameDetailActivity.class);
		intent.putExtra(StringDecoder.decode(new byte[] {}), gameUrl);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.register(this);
		CacheFiles.init(this);
		setContentView(R.layout.am);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			AppUtils.setTransparent(this);
		}
		gameInfo = (GameInfo) getExtra(StringDecoder.decode(new byte[] {}));
		if (gameInfo != null) {
			detailUrl = gameInfo.detailh5;
			downloadUrl = gameInfo.download_url;
			gameId = gameInfo.id;
			gameSize = gameInfo.size;
		} else {
			detailUrl = this.getStringExtra(StringDecoder.decode(new byte[] {}));
		}
		DownloadEventBus.getInstance().register(downloadListener);

		initViews();
	}

	private void initViews() {
		imageUrls = new ArrayList<String>();
		backView = (ImageView) findViewById(R.id.title_left);
		backView.setOnClickListener(clickListener);
		titleView = (TextView) findViewById(R.id.title_middle);
		downloadLayout = (FrameLayout) findViewById(R.id.download);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		progressBar.setOnClickListener(clickListener);
		statusText = (TextView) findViewById(R.id.text);
		dividerView = findViewById(R.id.divider);
		moreView = (TextView) findViewById(R.id.more);
		moreView.setOnClickListener(clickListener);
		webView = (ComicWebView) findViewById(R.id.webview);
		webView.init();
		loadingContainer = (LoadingStateContainer) findViewById(R.id.loading_container);
		loadingContainer.setDefaultListener(stateListener);
		// With a GameInfo the stored status is shown at once and the loader is only initialized.
		// Without one, forceLoad starts a load right away, because nothing else sets the button
		// until the status map arrives.
		if (gameInfo != null) {
			updateStatusUi(gameInfo.status);
			getLoaderManager().initLoader(LOADER_ID, null, this);
		} else {
			getLoaderManager().initLoader(LOADER_ID, null, this).forceLoad();
		}
		webView.load(detailUrl, false, webViewCallback);
	}

	/**
	 * Code 1 reloads the signed URL and code 2 reloads the page; any other code only shows the
	 * loading view. webState goes back to 0 so the next onPageLoaded hides the container.
	 */
	private void resetLoadState() {
		switch (webState) {
		case 1:
			webView.loadSignedUrl();
			break;
		case 2:
			webView.reloadPage();
			break;
		}
		webState = 0;
		loadingContainer.showLoading();
	}

	/**
	 * Status 4 shows installed, 3 ready to install, 2 continue download; every other value shows
	 * not downloaded with the size.
	 */
	private void updateStatusUi(int status) {
		switch (status) {
		case 4:
			showInstalled();
			break;
		case 3:
			showInstallState();
			break;
		case 2:
			showContinueDownload();
			break;
		default:
			showNotDownloaded();
			break;
		}
	}

	/**
	 * The saved status is read before getTaskState, and the new state is written back with
	 * updateState. State 3 opens the installer, state 2 shows the continue label and posts a
	 * DownloadedEvent, and state 1 shows the downloading toast and analytics only when the saved
	 * status was 0.
	 */
	private void handleDownload(DownloadTask2 task) {
		task.setProgress(downloadProgress);
		int taskStatus = GameDownloadManager.getInstance().getSavedStatus(task);
		int status = GameDownloadManager.getInstance().getTaskState(task);
		GameDownloadManager.getInstance().updateState(task.getUrl(), status);
		switch (status) {
		case 3:
			DownloadInstallChecker checker = new DownloadInstallChecker(task);
			Intent it = checker.getInstallIntent();
			FileOpener.openFile(GameDetailActivity.this, it);
			break;
		case 1:
			if (taskStatus == 0) {
				ToastUtil.showResourceToast(GameDetailActivity.this, R.string.game_str_downloading);
				Analytics.resetAll(StringDecoder.decode(new byte[] {}), task.getGameId());
			}
			break;
		case 2:
			statusText.setText(R.string.game_str_continue_download2);
			EventBus.getInstance().post(new DownloadedEvent(task.getGameId(), 2));
			break;
		default:
			break;
		}
	}

	/**
	 * State 1 asks before going on with pending downloads when the mobile warning is enabled;
	 * state 0 resets the button to not downloaded.
	 */
	public void onEventMainThread(@Nullable NetworkChangeEvent event) {
		switch (event.state) {
		case 1:
			if (GameDownloadManager.getInstance().hasPendingDownloads() && CacheStore.shouldWarnMobileDownload()) {
				showMobileDownloadDialog();
			}
			break;
		case 0:
			showNotDownloaded();
			break;

		default:
			break;
		}
	}

	public void onEventMainThread(SuccessMessageEvent event) {

	}

	private void showMobileDownloadDialog() {
		DialogFactory.showTwoButtonContentDialog(this, "", getString(R.string.game_str_mobile_network_tip),
				getString(R.string.game_str_cancel_download), getString(R.string.game_str_continue_download),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						continueDownload();
					}
				}, null).show();
	}

	/**
	 * Resumes a task built from the current id and address, then posts the same DownloadedEvent
	 * status 2 that handleDownload posts.
	 */
	private void continueDownload() {
		DownloadTask2 task = new DownloadTask2(gameId, downloadUrl);
		GameDownloadManager.getInstance().resumeTask(task);
		statusText.setText(R.string.game_str_continue_download2);
		EventBus.getInstance().post(new DownloadedEvent(gameId, 2));
	}

	/**
	 * The value is decoded once more and split on commas; entries are appended, so a second data
	 * link adds to the existing list.
	 */
	private void parseImageUrls(String urlRaw) {
		String[] urls = UrlCodec.decodeValue(urlRaw).split(",");
		imageUrls.addAll(Arrays.asList(urls));
	}

	@Override
	@NonNull
	public Loader<HashMap<String, Integer>> onCreateLoader(int id, Bundle extras) {
		statusLoader = new GameStatusLoader(this);
		return statusLoader;
	}

	@Override
	public void onLoadFinished(Loader<HashMap<String, Integer>> loader, @NonNull HashMap<String, Integer> data) {
		if (data != null && data.size() > 0) {
			this.downloadStates = data;
			updateFromStatusMap();
		}
	}

	@Override
	public void onLoaderReset(Loader<HashMap<String, Integer>> loader) {
	}

	/**
	 * Needs both the map and gameId, since either the loader or the page's data link may arrive
	 * first.
	 */
	private void updateFromStatusMap() {
		if (downloadStates == null || TextUtils.isEmpty(gameId)) {
			return;
		}
		if (downloadStates.containsKey(gameId)) {
			int status = downloadStates.get(gameId);
			// Statuses other than 4 and 3 leave the button as it is; only a missing id resets it
			// to not downloaded.
			switch (status) {
			case 4:
				showInstalled();
				break;
			case 3:
				showInstallState();
				break;
			}
		} else {
			showNotDownloaded();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(downloadUrl)) {
			if (new DownloadInstallChecker(new DownloadTask2(gameId, downloadUrl)).isInstalled()) {
				showInstalled();
			} else {
				DownloadInstallChecker checker = new DownloadInstallChecker(new DownloadTask2(gameId, downloadUrl));
				if (checker.isDownloaded()) {
					showInstallState();
				}
			}
		}
		if (getLoaderManager().getLoader(LOADER_ID).takeContentChanged()) {
			getLoaderManager().getLoader(LOADER_ID).forceLoad();
		}
	}

	/**
	 * The state helpers below all use a bar maximum of 100, so progress is a percentage.
	 */
	private void showInstallState() {
		progressBar.setMax(100);
		progressBar.setProgress(100);
		statusText.setText(R.string.game_str_install2);
	}

	private void showDownloadEnd() {
		progressBar.setMax(100);
		progressBar.setProgress(100);
		statusText.setText(R.string.game_str_download_end);
	}

	private void showInstalled() {
		progressBar.setMax(100);
		progressBar.setProgress(100);
		statusText.setText(R.string.game_str_installed);
	}

	private void showNotDownloaded() {
		progressBar.setMax(100);
		progressBar.setProgress(0);
		statusText.setText(String.format(getString(R.string.game_str_download_size), gameSize));
	}

	private void showContinueDownload() {
		progressBar.setMax(100);
		// The manager's fraction is scaled to the bar, so 0.4 becomes 40.
		progressBar.setProgress((int) (GameDownloadManager.getInstance().getProgress(downloadUrl) * 100));
		statusText.setText(R.string.game_str_continue_download2);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.unregister(this);
		DownloadEventBus.getInstance().unregister(downloadListener);
		if (statusLoader != null) {
			statusLoader.cancelLoad();
			statusLoader = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (gameInfo == null) {
			GameDownloadManager.getInstance().clearPending();
		}
	}
}
