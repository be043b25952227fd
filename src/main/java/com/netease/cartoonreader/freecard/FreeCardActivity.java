/*
 * Hosts a web page whose script hands a token and uid back to the app, which then authenticates
 * them and reports the outcome to the launching activity. The page calls the bridge; the bridge
 * moves to the main thread, checks that the WebView still shows a page on the home URL's scheme
 * and host, and passes the values to AuthenticManager. The result sets the authenticated flag and
 * is shown inside the page through its showtip function. finish turns the flag into RESULT_OK or
 * RESULT_CANCELED.
 */
package com.netease.cartoonreader.freecard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.netease.authentic.callback.AuthenticCallback;
import com.netease.authentic.manager.AuthenticManager;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.util.AppUtils;

public class FreeCardActivity extends BaseActivity {

	private static final String FREE_CARD_URL = "https://freecard.example/auth/static/active/home.html?cmpid=YOUR_CMP_ID&shopid=YOUR_SHOP_ID&osType=android";
	/**
	 * Written only on the main thread by the success callback; read by finish to pick the result
	 * code.
	 */
	private boolean authenticated;
	private TextView titleText;
	private WebView webView;

	public static void start(@NonNull Activity activity){
		// Callers must match request code 32 in onActivityResult to read the outcome.
		activity.startActivityForResult(new Intent(activity, FreeCardActivity.class), 32);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setupStatusBar(this);
		setContentView(R.layout.activity_freecard_layout);

		View titleView = findViewById(R.id.title_content_layout);
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ){
			// The platform height is looked up by name; a lookup result of 0 means it wasn't
			// found, and the title keeps its layout margin.
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				// resourceId is reused to hold the pixel height, and the cast below requires the
				// title view's parent to be a FrameLayout.
				resourceId = getResources().getDimensionPixelSize(resourceId);
				//标题栏下移状态栏的高度
				((FrameLayout.LayoutParams)titleView.getLayoutParams()).topMargin = resourceId;
			}
		}
		titleText = findViewById(R.id.title_text);
		webView = findViewById(R.id.webview);

		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Empty titles are skipped, so the previous title text stays on screen.
				if(!TextUtils.isEmpty(title)){
					titleText.setText(title);
				}
			}
		});

		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(@NonNull WebView view, String url) {
				// Every navigation loads inside this WebView; returning true tells WebView the app
				// handled the URL itself.
				view.loadUrl(url);
				return true;
			}
		});
		try {
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);

			// The bridge is exposed to page script as the global object authentic. If setup
			// throws, the page still loads without it.
			webView.addJavascriptInterface(new AuthenticJsBridge(), "authentic");
		}catch (Exception e){
		}
		// Loading comes after registration, so script on the first page can already call the
		// bridge.
		webView.loadUrl(FREE_CARD_URL);

		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void showTip(String tip){
		//转义后再拼入脚本
		String escapedTip = tip.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
		// Backslashes are doubled before quotes and line breaks are escaped, so the added
		// backslashes aren't doubled again. For example, it's becomes it\'s, keeping the text
		// inside the single-quoted script string.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.evaluateJavascript("javascript:showtip('" +
					escapedTip +
					"')", null);
		}else {
			webView.loadUrl("javascript:showtip('" +
					escapedTip +
					"')");
		}
	}

	/**
	 * Only scheme and host are compared; path, query and port are ignored, and a null or empty URL
	 * gives false.
	 */
	private boolean isFreeCardPage(String url){
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Uri page = Uri.parse(url);
		Uri home = Uri.parse(FREE_CARD_URL);
		return TextUtils.equals(home.getScheme(), page.getScheme())
				&& TextUtils.equals(home.getHost(), page.getHost());
	}

	@Override
	public void finish() {
		// Both the title back button and the default back press end here, so the result is set on
		// every normal exit.
		if(authenticated){
			setResult(RESULT_OK);
		}else {
			setResult(RESULT_CANCELED);
		}
		super.finish();
	}

	public class AuthenticJsBridge {
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void neteaseAuthenticCallBack(@NonNull final String token, final String uid){
			// JavascriptInterface methods run on a WebView background thread, while getUrl must be
			// called on the main thread, hence the post.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Values are dropped if the WebView has moved to another host.
					if (webView == null || !isFreeCardPage(webView.getUrl())) {
						return;
					}
					AuthenticManager.getInstance().authenticate(token, uid, new AuthenticCallback() {
						@Override
						public void onSuccess() {
							// Posting again keeps the flag write and the WebView call on the main
							// thread, whichever thread the callback uses.
							Handler mainHandler = new Handler(Looper.getMainLooper());
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									authenticated = true;
									showTip("绑定成功");
								}
							});
						}

						@Override
						public void onFailure(String code, String message) {
							Handler mainHandler = new Handler(Looper.getMainLooper());
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									// Failure leaves authenticated unchanged, so finish reports
									// canceled unless an earlier attempt succeeded.
									showTip("绑定失败" + "  code :" + code + " , message : " + message);
								}
							});
						}
					});
				}
			});
		}
	}

}
