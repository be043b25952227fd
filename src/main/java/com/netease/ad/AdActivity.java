/*
 * Reads an action string from the launching intent and builds the matching screen. One action
 * loads a URL into an AdWebView, one shows an AdFullPicView in full-screen portrait, and two
 * actions play the URL in a full-screen landscape VideoView. A missing or unmatched action ends
 * the activity. The isSpot flag, set in CreateUI, changes how onKeyDown treats the Back key, and
 * finish() removes the web view's views first.
 */
package com.netease.ad;

import app.core.StringDecoder;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.netease.ad.tool.AppLog;
import com.netease.ad.widget.AdFullPicView;
import com.netease.ad.widget.AdWebView;

/**
 * Activity for user interaction with ads.Currently supports webview,full screen pic,video and audio.
 */
public class AdActivity extends Activity {

	public static final String ADACTIVITY_DATA_ID = "";
	public static final String ADACTIVITY_DATA_URL = "url";

	public static final String TAG = StringDecoder
			.decode(new byte[]{});
	public static final String ADACTIVITY_DATA_TITLE = StringDecoder
			.decode(new byte[]{});
	public static final String ADACTIVITY_ACTION = StringDecoder
			.decode(new byte[]{});
	public static final String ADACTIVITY_ACTION_WEB = StringDecoder
			.decode(new byte[]{});

	public static final String ADACTIVITY_ACTION_FULLPIC = StringDecoder
			.decode(new byte[]{});
	public static final String ADACTIVITY_SPOT_AD = StringDecoder
			.decode(new byte[]{});
	public static final String ADACTIVITY_ACTION_VIDEO = StringDecoder
			.decode(new byte[]{});
	public static final String ADACTIVITY_ACTION_AUDIO = StringDecoder
			.decode(new byte[]{});

	private AdWebView webView;
	private AdFullPicView fullView;

	/**
	 * When true, onKeyDown consumes the Back key so default handling never runs.
	 */
	private boolean isSpot = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.debug(StringDecoder.decode(new byte[]{}),
				StringDecoder.decode(new byte[]{}));
		// Reset before CreateUI so the flag reflects only the action of this launch.
		isSpot = false;
		CreateUI();

	}

	// Builds the UI for the action passed in the intent.
	private void CreateUI() {
		// Without an action extra there is nothing to show, so the activity finishes at once.
		String action = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}));
		if (action == null) {
			finish();
			return;
		}
		if (action.equals(StringDecoder.decode(new byte[]{}))) {
			String url = getIntent().getExtras().getString(ADACTIVITY_DATA_URL);
			if (url != null && url.length() > 0) {
				setTitle("");
				// Window features must be requested before setContentView, which is why each
				// branch requests them before building its view.
				requestWindowFeature(Window.FEATURE_PROGRESS);
				webView = new AdWebView(this);
				webView.LoadURL(url);

				setContentView(webView.getView());

			}
			// Returns even when the URL is null or empty, leaving the activity open without a
			// content view.
			return;
		} else if (action.equals(StringDecoder.decode(new byte[]{}))) {
			// Full-screen portrait with no title bar, set before any content is attached.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			String url = getIntent().getExtras().getString(ADACTIVITY_DATA_URL);
			if (url != null && url.length() > 0) {
				requestWindowFeature(Window.FEATURE_NO_TITLE);

				fullView = new AdFullPicView(this);

				setContentView(fullView.getView());
				RequestFullPic(url);
				return;

			} else {
				// The picture action needs a URL, so the activity ends without one.
				finish();
				return;
			}
		} else if (StringDecoder.decode(new byte[]{}).equals(action)) {
			// Only the flag is set here, and control then reaches the finish() call at the end of
			// the method.
			isSpot = true;
		} else {
			// Both matching actions share this path, so one landscape VideoView handles either.
			if (StringDecoder.decode(new byte[]{}).equals(action)
					|| StringDecoder.decode(new byte[]{}).equals(action)) {

				VideoView videoView = new VideoView(this);
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

				String url = getIntent().getExtras().getString(
						ADACTIVITY_DATA_URL);
				if (url == null) {
					finish();
					return;
				}
				// Playback starts before the view is attached as content, with a MediaController
				// for user control.
				videoView.setVideoURI(Uri.parse(url));

				videoView.setMediaController(new MediaController(this));
				videoView.start();
				setContentView(videoView);
				return;
			}
		}
		// Reached by any unmatched action and by the spot branch.
		finish();
	}

	private void RequestFullPic(String url) {

	}

	@Override
	public void finish() {
		// webView is non-null only when the web branch built it.
		if (webView != null)
			webView.removeViews();

		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed only when isSpot is true; other keys and non-spot Back go to the
		// default handler.
		if (isSpot && keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		else if (keyCode == KeyEvent.KEYCODE_BACK)
			try {
				AdWebView webView = this.webView;
			} catch (Exception e) {
			}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
