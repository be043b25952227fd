/*
 * Shows a web page, taken from a URL in the launching intent, inside a WebView with back and close
 * buttons and a title text. start() packs the URL, title and landscape flag into extras. onCreate
 * reads them back only after initViews has wired the views to the click listener and the web
 * clients. An empty or missing URL finishes the activity without loading anything. updateTitle is
 * not private, so other classes in the package can push a page title into the title bar.
 */
package com.netease.cartoonreader.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.util.WebViewUtils;

public class CustomWebViewActivity extends BaseActivity {

	WebView webView;
	
	ImageView closeButton;
	
	/**
	 * The extra keys written here must match the ones read in onCreate exactly; passing landscape
	 * true forces landscape orientation when the screen opens.
	 */
	public static void start(Context context, String url, String title, boolean landscape) {
	    Intent intent = new Intent(context, CustomWebViewActivity.class);
	    intent.putExtra("extra_campagin_url", url);
	    intent.putExtra("extra_title", title);
	    intent.putExtra("extra_orientation", landscape);
	    context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_web_layout);
		initViews();
		landscape = getIntent().getBooleanExtra("extra_orientation", false);
		if (landscape) {
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		if (!TextUtils.isEmpty(getIntent().getStringExtra("extra_title"))) {
		}
		campaignUrl = getIntent().getStringExtra("extra_campagin_url");
		if (TextUtils.isEmpty(campaignUrl)) {
		    finish();
		} else {
		    webView.loadUrl(campaignUrl);
		}
	}

	/**
	 * These initializers run when the activity is constructed, before onCreate, so initViews can
	 * attach them; each one is given this activity.
	 */
	private View.OnClickListener clickListener = new WebViewClickListener(this);
	
	private WebViewClient webClient = new WebViewClientImpl(this);
	
	private WebChromeClient chromeClient = new WebChromeClientImpl(this);
	
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.title_back);
		backButton.setOnClickListener(clickListener);

		closeButton = (ImageView) findViewById(R.id.title_close);
		closeButton.setOnClickListener(clickListener);
		
		titleText = (TextView) findViewById(R.id.title_text);
		
		webView = (WebView) findViewById(R.id.webview);
		setupWebView();
		webView.setWebViewClient(webClient);
		webView.setWebChromeClient(chromeClient);
	}
	
	private void setupWebView() {
		webView.setVerticalScrollBarEnabled(false);
		
		WebViewUtils.initSettings(webView);
    }

	// Shows the given title unless it is only a web address
	void updateTitle(String titleStr) {
		if (!TextUtils.isEmpty(titleStr) && !URLUtil.isHttpsUrl(titleStr) && !URLUtil.isHttpUrl(titleStr)) {
			titleText.setText(titleStr);
		}
	}
	
	private TextView titleText;
	
	private String campaignUrl;
	
	private boolean landscape;
	
	private ImageView backButton;
}
