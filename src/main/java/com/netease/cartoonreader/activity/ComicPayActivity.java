/*
 * Hosts a web page in an activity and links it to native payment and sharing. onCreate builds a
 * URL from ApiConfig.BASE_URL plus a path chosen by sourceType, then loads it with webCallback.
 * That callback adds login parameters to URLs and intercepts clicked links: some refresh month
 * info, some close the page, some start a payment, and some tell the page which pay methods are
 * available. Alipay results come from an RxJava task, and WeChat and QQ results come as EventBus
 * events. Each success runs a script in the page carrying the static orderId. Page share requests
 * go through performShare to the share menu listener, and share outcomes return to the page
 * through notifyShareResult.
 */
package com.netease.cartoonreader.activity;

import app.core.AppContext;
import app.core.ApiConfig;
import app.core.Analytics;
import app.core.BaseActivity2;
import app.core.BrowserCallback;
import app.core.CacheFiles;
import app.core.CommonUtils;
import app.core.CompatStubs;
import app.core.ClickStats;
import app.core.EventBus;
import app.core.Logger2;
import app.core.Logger3;
import app.core.MainScheduler;
import app.core.NonNull;
import app.core.Nullable;
import app.core.QqPayRequest;
import app.core.QqShareUtil;
import app.core.ShareCallback;
import app.core.ShareException;
import app.core.ShareMenu;
import app.core.SharePopup;
import app.core.SocialPlatforms;
import app.core.StringDecoder;
import app.core.ThreadPool;
import app.core.ToastUtil;
import app.core.UserManager;
import app.core.ScriptRunner;
import app.core.UrlCodec;
import app.core.WeChatShareUtil;
import app.core.WebHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.valtazo.util.CheckScoreEvent;
import com.valtazo.util.QQPayResultEvent;
import com.valtazo.util.WXPayResultEvent;
import com.valtazo.util.WapShareEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.thirdaccount.WBShareActivity;
import com.netease.cartoonreader.view.ComicWebView;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * 支付页面
 */
public class ComicPayActivity extends BaseActivity2
{
	//页面来源
	private int sourceType;
	//页面ID
	private int pageId;
	//附加ID（大于0时才拼接到URL）
	private int extraId;
	//是否进入过特定页面（用于统计）
	private boolean payClicked = false;

	private TextView rightTitleView;
	private LoadingStateContainer loadingContainer;
	private ComicWebView webView;
	private RelativeLayout rootLayout;
	private ImageView closeButton;
	private TextView titleView;
	//页面是否已首次加载完成
	private boolean firstPageLoaded;
	// 支付平台
	private static final int PAY_TYPE_ALIPAY = 50;
	/**
	 * These values match the pay-type number parsed from URLs in handlePayUrl and
	 * shouldOverrideUrl. They are also written into the scripts sent back to the page.
	 */
	private static final int PAY_TYPE_WECHAT = 51;
	private static final int PAY_TYPE_QQ = 55;

	/**
	 * Set by handlePayUrl from the third query pair. The WeChat and QQ result handlers return
	 * early while it is null. Being static, it is shared by every instance and keeps the last
	 * order after the activity is gone.
	 */
	private static String orderId;

	/**
	 * 待进行的远程请求
	 */
	@Nullable
	private Disposable pendingRequest;

	/**
	 * Retry callbacks replay whatever onLoadError stored in pendingReloadAction.
	 */
	@NonNull
	private LoadingStateContainer.StateListener loadingListener = new LoadingStateContainer.StateListener()
	{
		/**
		 * 加载出错后点击重试
		 */
		@Override
		public void onLoadErrorRetry()
		{
			// Action 1 reloads the signed URL and action 2 reloads the current page. Any other
			// value reloads nothing but still shows the loading view.
			switch (pendingReloadAction)
			{
				case 1:
					webView.loadSignedUrl();
					break;
				case 2:
					webView.reloadPage();
					break;
			}
			// Cleared before the new load finishes. Otherwise onPageLoaded would keep returning
			// early and the loading view would never hide.
			pendingReloadAction = 0;
			loadingContainer.showLoading();
		}

		@Override
		public void onNoContentClick()
		{
		}

		/**
		 * 无网络状态点击后重试
		 */
		@Override
		public void onNoNetworkRetry()
		{
			// Same replay as onLoadErrorRetry. The container reports no-network retries through
			// this separate callback.
			switch (pendingReloadAction)
			{
				case 1:
					webView.loadSignedUrl();
					break;
				case 2:
					webView.reloadPage();
					break;
			}
			pendingReloadAction = 0;
			loadingContainer.showLoading();
		}
	};

	@NonNull
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.title_back:
					// Back walks the web history first. It then shows the close button so the user
					// can leave in one tap instead of stepping back through every page.
					if (webView.canGoBack())
					{
						webView.goBack();
						closeButton.setVisibility(View.VISIBLE);
					}
					else
					{
						finish();
					}
					break;
				case R.id.title_close:
					finish();
					break;
				case R.id.title_right:
					// The right title is only made visible by onPageLoaded for sourceType 5, so
					// only that source reacts here.
					if (sourceType == 5)
					{
						// This stat fires only after reportUrlStats has seen a URL matching its
						// first pattern in this activity.
						if (payClicked) ClickStats.reportShow(StringDecoder.decode(new byte[]{}));
						ComicWapActivity.startPageNine(ComicPayActivity.this);
					}
					break;
			}
		}
	};

	/**
	 * The extra keys come from StringDecoder and must match the keys onCreate reads. No extra id
	 * is sent, so onCreate falls back to 0 and buildPayUrl leaves that parameter out.
	 */
	public static void start(@NonNull Context context, int type, int id)
	{
		Intent intent = new Intent(context, ComicPayActivity.class);
		intent.putExtra(StringDecoder.decode(new byte[]{}), type);
		intent.putExtra(StringDecoder.decode(new byte[]{}), id);
		context.startActivity(intent);
	}

	/**
	 * 启动Activity
	 */
	public static void startWithExtras(@NonNull Context context, int srcType, int id, int extra)
	{
		Intent intent = new Intent(context, ComicPayActivity.class);
		intent.putExtra(StringDecoder.decode(new byte[]{}), srcType);
		intent.putExtra(StringDecoder.decode(new byte[]{}), id);
		intent.putExtra(StringDecoder.decode(new byte[]{}), extra);
		context.startActivity(intent);
	}

	/**
	 * Puts the same three extras as startWithExtras, but the caller receives the result under
	 * requestCode.
	 */
	public static void startForResult(@NonNull Activity activity, int type, int id, int extra, int requestCode){
		Intent intent = new Intent(activity, ComicPayActivity.class);
		intent.putExtra(StringDecoder.decode(new byte[]{}), type);
		intent.putExtra(StringDecoder.decode(new byte[]{}), id);
		intent.putExtra(StringDecoder.decode(new byte[]{}), extra);
		activity.startActivityForResult(intent,requestCode);
	}

	/**
	 * Builds the intent without starting it. Its third extra is a String, unlike the int extra id
	 * in the other starters.
	 */
	@NonNull
	public static Intent createIntent(Context context, int type, int id, String webUrl){
		Intent i = new Intent(context, ComicPayActivity.class);
		i.putExtra(StringDecoder.decode(new byte[]{}), type);
		i.putExtra(StringDecoder.decode(new byte[]{}), id);
		i.putExtra(StringDecoder.decode(new byte[]{}),webUrl);
		return i;
	}

	//统计参数待发送
	@Nullable
	private String pendingParams;

	/**
	 * pendingParams is a '#'-separated list from the intent; for example "a#b" is sent as
	 * ["a","b"]. It is nulled after the first send, so later resumes do not report it again.
	 */
	@Override
	public void onResume(){
		super.onResume();
		if (!TextUtils.isEmpty(pendingParams)){
			String []params = pendingParams.split("#");
			Analytics.resetAll("",params);
			CompatStubs.recordPending(params, pendingParams);
			pendingParams = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//首先初始化缓存
		CacheFiles.init(this);
		setContentView(R.layout.ba);

		// Missing int extras default to 0. A sourceType of 0 matches no case below, so only the
		// base URL is loaded. An extraId of 0 skips the extra query pair in buildPayUrl.
		pendingParams = getStringExtra(StringDecoder.decode(new byte[]{}));
		sourceType = getIntExtra(StringDecoder.decode(new byte[]{}), 0);
		pageId = getIntExtra(StringDecoder.decode(new byte[]{}), 0);
		extraId = getIntExtra(StringDecoder.decode(new byte[]{}), 0);

		StringBuilder builder = new StringBuilder();
		builder.append(ApiConfig.BASE_URL);
		// Each source 1 to 7 appends its own path. Source 2 also logs a page view here, and
		// onDestroy reports a stat for it. Source 4 posts CheckScoreEvent before loading.
		switch (sourceType)
		{
			case 1:
				builder.append(StringDecoder.decode(new byte[]{}));
				break;
			case 2:
				builder.append(StringDecoder.decode(new byte[]{}));
				ClickStats.reportPageView(StringDecoder.decode(new byte[]{}), "");
				break;
			case 3:
				builder.append(StringDecoder.decode(new byte[]{}));
				break;
			case 4:
				EventBus.getInstance().post(new CheckScoreEvent());
				builder.append(StringDecoder.decode(new byte[]{}));
				break;
			case 5:
				builder.append(StringDecoder.decode(new byte[]{}));
				break;
			case 6:
				builder.append(StringDecoder.decode(new byte[]{}));
				break;
			case 7:
				builder.append(StringDecoder.decode(new byte[]{}));
				break;
		}

		// Must run before the load below, because webView and the other views are only assigned in
		// initViews.
		initViews();

		// Enables the three onEventMainThread handlers. onDestroy unregisters them.
		EventBus.register(this);

		//加载页面
		boolean cookie = sourceType != 5 || CommonUtils.isLoggedIn();
		// The cookie flag is true for every source except 5. For source 5 it follows the login
		// state.
		webView.load(builder.toString(), cookie, webCallback);
	}

	private void initViews()
	{
		rootLayout = findViewById(R.id.root);
		closeButton = findViewById(R.id.title_close);
		titleView = findViewById(R.id.title_text);
		rightTitleView = findViewById(R.id.title_right);
		webView = findViewById(R.id.webview);
		loadingContainer = findViewById(R.id.loading_container);

		View titleLayout = findViewById(R.id.title_content_layout);
		// getIdentifier returns 0 when no resource has that name, so the margin is left unchanged
		// in that case. The cast requires the title layout's parent to be a FrameLayout.
		if (Build.VERSION.SDK_INT >= 21)
		{
			//按系统尺寸资源设置标题栏的上边距
			int heightId = getResources().getIdentifier(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
			if (heightId > 0)
			{
				int height = getResources().getDimensionPixelSize(heightId);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
				params.topMargin = height;
			}
		}

		// Initializes the web view before the page id and listener are set, and before onCreate
		// calls load.
		webView.init();
		webView.setPageId(pageId);
		loadingContainer.setDefaultListener(loadingListener);

		closeButton.setOnClickListener(clickListener);
		findViewById(R.id.title_back).setOnClickListener(clickListener);
		rightTitleView.setOnClickListener(clickListener);
	}

	/**
     * 判断标题是否为链接，如果不是网址，就设置标题
     * @param title
     */
	private void setTitleIfNotUrl(String title){
		 if (TextUtils.isEmpty(title) || URLUtil.isHttpsUrl(title) || URLUtil.isHttpUrl(title)){
			 return;
		 }
		 titleView.setText(title);
	}


	/**
	 * Used by several clicked-link branches and by onShareType to reload month info in the page.
	 */
	private void refreshMonthInfo(){
		if (webView != null){
			webView.getUserMonthInfo();
		}
	}

	/**
	 * @param url url
	 * @param payType 支付方式
	 * @return 格式化后的url
	 */
	private String resolvePayUrl(@NonNull String url, String payType)
	{
		if (CommonUtils.isLoggedIn())
		{
			return buildPayUrl(url, payType);
		}
		return null;
	}

	/**
	 * Used for sourceType 5. A logged-out user still gets client parameters appended. An encoding
	 * failure returns null, so buildUrl falls back to the original URL.
	 */
	private String resolvePayUrlFallback(@NonNull String url, String payType)
	{
		if (CommonUtils.isLoggedIn())
		{
			return buildPayUrl(url, payType);
		}
		try
		{
			return WebHelper.appendClientParams(url);
		} catch (UnsupportedEncodingException e)
		{
			return null;
		}
	}

	/**
	 * Appends the page id, and the extra id only when it is positive. For example, login-param URL
	 * R with pageId 12 and extraId 0 gives R&key=12; extraId 3 adds another &key=3. An encoding
	 * failure discards the partial text and returns null.
	 */
	private String buildPayUrl(@NonNull String url, String payType){
		StringBuilder builder = new StringBuilder();
		try
		{
			builder.append(WebHelper.appendLoginParams(UserManager.getCurrentUser(), url, payType));
			builder.append("&");
			builder.append(StringDecoder.decode(new byte[]{})).append("=").append(pageId);
			if (extraId > 0)
			{
				builder.append("&");
				builder.append(StringDecoder.decode(new byte[]{})).append("=").append(extraId);
			}
			return builder.toString();
		} catch (UnsupportedEncodingException e)
		{

		}
		return null;
	}

	/**
	 * Expects exactly one '?' and exactly three '&'-separated pairs in a fixed order: encoded
	 * payload, pay type, order id. For example, ...?p=abc%3D1&t=51&o=77 sets orderId "77" and
	 * passes "abc=1" to sendWechatPay. Any other shape is silently ignored. An unknown type still
	 * sets orderId. split("=")[1] stops at the next '=', so each value must be URL-encoded.
	 */
	private void handlePayUrl(String url){
		try
		{
			//剔除url前并切割开
			String []strings = url.split("\\?");
			//取出后面的部分
			if (strings != null && strings.length == 2){
				//按照&切割
				String [] infos = strings[1].split("&");
				//按顺序切出有用的部分
				if (infos != null && infos.length == 3){
					//获取订单的唯一标识符，之后的回调会用到
					orderId = infos[2].split("=")[1];
					//取出支付需要的所有信息
					switch (Integer.parseInt(infos[1].split("=")[1]))
					{
						case PAY_TYPE_ALIPAY:
							payAlipay(URLDecoder.decode(infos[0].split("=")[1], "UTF-8"));
							break;
						case PAY_TYPE_WECHAT:
							sendWechatPay(URLDecoder.decode(infos[0].split("=")[1], "UTF-8"));
							break;
						case PAY_TYPE_QQ:
							sendQqPay(URLDecoder.decode(infos[0].split("=")[1], "UTF-8"));
							break;
					}
				}
			}
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}
	}

	/**
	 * The SDK call runs on ThreadPool.io and the result is handled on the main scheduler. The
	 * Disposable is kept so onDestroy can stop delivery to a destroyed activity.
	 */
	private void payAlipay(String url)
	{
		pendingRequest = Observable.fromCallable(() -> {
			//支付后解析支付宝API的返回值，成功就调用前端
			return executeAlipay(url);
		}).subscribeOn(ThreadPool.io())
				.observeOn(MainScheduler.get())
				.subscribe(map -> {
					handleAlipayResult(map);
				}, throwable -> {
					onPayError(throwable);
				});
	}

	/**
	 * payV2 blocks until the user finishes, which is why it runs off the main thread. The true
	 * flag asks the SDK to show its own loading indicator.
	 */
	private Map executeAlipay(String url){
		PayTask payTask = new PayTask(this);
		return payTask.payV2(url,true);
	}

	/**
	 * Status "9000" tells the page success with 1, 50 and the escaped orderId. "8000" does
	 * nothing. Any other status, including the null status from a null map, shows pay_fail.
	 */
	private void handleAlipayResult(Map map){
		AlipayResult result = new AlipayResult(map);
		String ret = result.resultStatus;
		if (TextUtils.equals(ret, "9000"))
		{
			ScriptRunner.runScript(webView, StringDecoder.decode(new byte[]{}) + "1," + PAY_TYPE_ALIPAY +",'" +escapeJsString(orderId) +"')");
		}
		else if (TextUtils.equals(ret, "8000"))
		{

		}
		else
		{
			ToastUtil.showResourceToast(AppContext.getAppContext(), R.string.pay_fail);
		}
	}

	private static String escapeJsString(String value)
	{
		if (value == null) return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '\\' || c == '\'' || c == '"')
			{
				sb.append('\\').append(c);
			}
			else if (c < 0x20 || c == '<' || c == '>' || c == 0x2028 || c == 0x2029)
			{
				sb.append(String.format("\\u%04x", (int) c));
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Shared error path for the Alipay task: logs the throwable and shows the generic payment
	 * failure toast.
	 */
	private static void onPayError(Throwable throwable){
		Logger3.error(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), throwable);
		ToastUtil.showResourceToast(AppContext.getAppContext(), R.string.pay_fail);
	}

	/**
	 * 告知前端微信是否安装
	 */
	private void payWechat()
	{
		// Reached when the page asks about type 51. The script reports 1 if WeChat is installed
		// and 0 otherwise, and a toast is shown only when it is missing.
		StringBuilder infoToFE = new StringBuilder();
		if (SocialPlatforms.getWxApi().isWXAppInstalled()){
			infoToFE.append(StringDecoder.decode(new byte[]{})).append(PAY_TYPE_WECHAT).append(",").append(1).append(")");
		}else{
			infoToFE.append(StringDecoder.decode(new byte[]{})).append(PAY_TYPE_WECHAT).append(",").append(0).append(")");
			ToastUtil.showResourceToast(this, R.string.wx_pay_not_installed);
		}
		ScriptRunner.runScript(webView, infoToFE.toString());
	}

	/**
	 * The decoded payload is read as a query string. An empty map sends nothing. The result comes
	 * back later as a WXPayResultEvent.
	 */
	private void sendWechatPay(String url)
	{
		Map<String, String> payInfo = UrlCodec.parseQuery(url);
		if (payInfo.size() > 0)
		{
			PayReq request = new PayReq();
			request.appId = payInfo.get(StringDecoder.decode(new byte[]{}));
			request.partnerId = payInfo.get(StringDecoder.decode(new byte[]{}));
			request.prepayId = payInfo.get(StringDecoder.decode(new byte[]{}));
			request.nonceStr = payInfo.get(StringDecoder.decode(new byte[]{}));
			request.timeStamp = payInfo.get(StringDecoder.decode(new byte[]{}));
			request.packageValue = StringDecoder.decode(new byte[]{});
			request.sign = payInfo.get("sign");
			request.extData = StringDecoder.decode(new byte[]{});
			SocialPlatforms.getWxApi().sendReq(request);
		}
	}

	/**
	 * errCode 1 runs the success script with 51 and orderId. Code 3 shows a cancel toast, and
	 * every other code shows a failure toast. Nothing runs until a payment URL has set orderId.
	 */
	public void onEventMainThread(@NonNull WXPayResultEvent event)
	{
		if (orderId == null) return;
		StringBuilder infoToFE = new StringBuilder();
		switch (event.errCode)
		{
			case 1:
				infoToFE.append(StringDecoder.decode(new byte[]{})).append("1").append(",").append(PAY_TYPE_WECHAT).append(",").append("'").append(escapeJsString(orderId)).append("'").append(")");
				ScriptRunner.runScript(webView, infoToFE.toString());
				break;
			case 3:
				ToastUtil.showResourceToast(this, R.string.pay_cancel);
				break;
			default:
				ToastUtil.showResourceToast(this, R.string.pay_fail);
				break;
		}
	}

	/**
	 * 告知前端QQ支付是否可用
	 */
	private void payQQ()
	{
		// QQ pay counts as available only when QQ is installed and supports the "pay" API. The
		// toast tells the user which of the two checks failed.
		StringBuilder infoToFE = new StringBuilder();
		boolean qqClientValid = SocialPlatforms.getQqPayApi().isMobileQqInstalled();
		boolean qqClientSupportMobileOpenId = SocialPlatforms.getQqPayApi().isApiSupported("pay");
		if (qqClientValid && qqClientSupportMobileOpenId)
		{
			infoToFE.append(StringDecoder.decode(new byte[]{})).append(PAY_TYPE_QQ).append(",").append(1).append(")");
		}
		else
		{
			//回调给前端支付不支持
			infoToFE.append(StringDecoder.decode(new byte[]{})).append(PAY_TYPE_QQ).append(",").append(0).append(")");
			//展示支付未安装的提示
			if (! qqClientValid){
				ToastUtil.showResourceToast(this, R.string.qq_pay_not_installed);
			}else{
				ToastUtil.showResourceToast(this, R.string.qq_pay_not_supported);
			}
		}
		ScriptRunner.runScript(webView, infoToFE.toString());
	}

	/**
	 * 序列号
	 */
	int requestSeq = 1;
	/**
	 * serialNumber comes from a per-instance counter using post-increment, so the first request is
	 * "1" and the next "2". The counter restarts at 1 in each new activity. An empty payload map
	 * sends nothing.
	 */
	private void sendQqPay(String url)
	{
		Map<String, String> payInfo = UrlCodec.parseQuery(url);
		if (payInfo.size() > 0)
		{
			QqPayRequest params = new QqPayRequest();
			params.publicAccount = "";
			params.publicAccountHint = "";
			params.tokenId = payInfo.get(StringDecoder.decode(new byte[]{}));
			params.signatureType = StringDecoder.decode(new byte[]{});
			params.nonce = payInfo.get(StringDecoder.decode(new byte[]{}));
			params.signature = payInfo.get(StringDecoder.decode(new byte[]{}));
			params.timeStamp = Long.valueOf(payInfo.get(StringDecoder.decode(new byte[]{})));
			params.appId = payInfo.get(StringDecoder.decode(new byte[]{}));
			params.bargainorId = payInfo.get("");
			params.callbackScheme = StringDecoder.decode(new byte[]{});
			params.serialNumber = "" + requestSeq++;
			SocialPlatforms.getQqPayApi().execute(params);
		}
	}

	/**
	 * Same handling as the WeChat result, but reports pay type 55.
	 */
	public void onEventMainThread(@NonNull QQPayResultEvent event)
	{
		if (orderId == null) return;
		StringBuilder infoToFE = new StringBuilder();
		switch (event.errCode)
		{
			case 1:
				infoToFE.append(StringDecoder.decode(new byte[]{})).append("1").append(",").append(PAY_TYPE_QQ).append(",").append("'").append(escapeJsString(orderId)).append("'").append(")");
				ScriptRunner.runScript(webView, infoToFE.toString());
				break;
			case 3:
				ToastUtil.showResourceToast(this, R.string.pay_cancel);
				break;
			default:
				ToastUtil.showResourceToast(this, R.string.pay_fail);
				break;
		}
	}

	/**
	 * Makes the second stat in reportUrlStats fire at most once per activity.
	 */
	private boolean statReported = false;

	/**
	 * 待重载的原因
	 */
	private int pendingReloadAction;
	/**
	 * 加载功能回调接口
	 */
	@Nullable
	BrowserCallback webCallback = new BrowserCallback()
	{
		// Returns the original URL whenever the helper yields null or an empty string.
		@Nullable
		@Override
		public String buildUrl(@NonNull String url, String payType)
		{
			String newUrl = null;
			if (sourceType != 5)
			{
				newUrl = resolvePayUrl(url, payType);
			}
			else
			{
				newUrl = resolvePayUrlFallback(url, payType);
			}
			if (!TextUtils.isEmpty(newUrl)) return newUrl;
			return url;
		}

		/**
		 * 记录标题变化了的页面
		 * @param title
		 */
		@Override
		public void onTitleChanged(String title){
			//设置页面标题
			pageUrl = title;
			// pageUrl actually receives the title, including URL-like titles that setTitleIfNotUrl
			// skips. It is later sent with the share stats.
			setTitleIfNotUrl(title);
		}

		@Override
		public void onRequestClose(BrowserCallback.LoadError error)
		{

		}

		@Override
		public void requestPayment(String url, String errorCode, String description, LoadError error)
		{
		}

		@Override
		public void onShareData(ComicWebView.ShareData data, boolean share)
		{
			// Image shares go straight to SharePopup. Other data is stored for the share menu and
			// performShare; when share is false it is only stored.
			if (data.imageFlag)
			{
				new SharePopup(ComicPayActivity.this, rootLayout).show(data.bitmap, data.imagePath);
			}
			else
			{
				shareInfo = data;
				if (share) performShare();
			}
		}

		@Override
		public void onPageLoaded(WebView webView, String url)
		{
			// While a retry is pending, this load is ignored so the error view stays visible. The
			// retry callbacks clear the flag.
			if (pendingReloadAction != 0) return;
			loadingContainer.hide();
			//显示右上角按钮
			if (sourceType == 5)
			{
				rightTitleView.setVisibility(View.VISIBLE);
				rightTitleView.setText(R.string.info_level_right);
			}
			// Reported once per activity, and only for page ids 12 and 41.
			if (!firstPageLoaded){
				//首次加载完成时上报
				firstPageLoaded = true;
				if (pageId == 12){
					Analytics.resetAll("");
				}else if (pageId == 41){
					Analytics.resetAll("");
				}
			}
		}

		@Override
		public void onShareType(String url)
		{
			// Only refreshes month info; the url is not consulted.
			refreshMonthInfo();
		}

		/**
		 * 拦截页面跳转
		 * @param view
		 * @param url
		 * @return
		 */
		@Override
		public boolean shouldOverrideUrl(WebView view, @NonNull String url, boolean clicked)
		{
			//特定URL进行统计上报
			reportUrlStats(url);

			//只考虑主动点击的情况
			if (clicked){
				// Only clicked links are matched here, and the first pattern in this chain wins.
				// Returning true stops the web view from loading the link.
				if (url.contains(StringDecoder.decode(new byte[]{}))){
					refreshMonthInfo();
					return true;
				}else if (url.contains(StringDecoder.decode(new byte[]{}))){
					refreshMonthInfo();
					return true;
				}else if (url.contains(StringDecoder.decode(new byte[]{}))){
					refreshMonthInfo();
					return true;
				}else if (url.contains(StringDecoder.decode(new byte[]{}))){
					finish();
					return true;
				}else if (url.contains(StringDecoder.decode(new byte[]{}))){
					refreshMonthInfo();
					return true;
				}else if (url.contains(StringDecoder.decode(new byte[]{}))){
					finish();
					return true;
				}else if (url.contains(StringDecoder.decode(new byte[]{}))){
					handlePayUrl(url);
					return true;
				}else if (url.contains(StringDecoder.decode(new byte[]{}))){
					//获取URL中的参数段
					StringBuilder sb = new StringBuilder();
					// Drops a prefix by the length of the decoded string. This assumes the URL
					// starts with it, since contains only checks presence. For example, prefix
					// length 10 on a 25-char URL leaves 15 chars.
					sb.append(url.substring(StringDecoder.decode(new byte[]{}).length()));
					if (sb.length() > 0){
						//解析参数段并生成map保存
						Map<String, String> query = UrlCodec.parseQuery(sb.toString());
						//获取返回的支付方式
						String payType = query.get(StringDecoder.decode(new byte[]{}));
						if (!TextUtils.isEmpty(payType)){
							//判断支付方式
							switch (Integer.valueOf(payType))
							{
								//支付宝：不做处理
								case PAY_TYPE_ALIPAY:
									// Alipay gets no availability reply. Its payment starts
									// through handlePayUrl instead.
									break;
								//微信支付
								case PAY_TYPE_WECHAT:
									payWechat();
									break;
								//QQ支付
								case PAY_TYPE_QQ:
									payQQ();
									break;
								default:
									//提示暂不支持所需支付方式...
									ToastUtil.showResourceToast(ComicPayActivity.this, R.string.pay_not_supported);
									break;
							}
						}
					}
					// Returns true even when the parameters or pay type are missing, so such URLs
					// are never loaded.
					return true;
				}
			}

			// Unclicked links, or clicked ones matching nothing above, reach here. This pattern
			// refreshes month info but returns false, so the page still loads it.
			if (url.contains(StringDecoder.decode(new byte[]{})))
			{
				refreshMonthInfo();
				return false;
			}
			return false;
		}

		/**
		 * 加载失败的回调
		 * @param errorCode
		 * @param action
		 */
		@Override
		public void onLoadError(int errorCode, int action)
		{
			// Stores the action for the retry callbacks. Code -61408 selects the no-network view,
			// and every other code selects the generic error view.
			pendingReloadAction = action;
			if (errorCode != -61408)
			{
				loadingContainer.showLoadError();
			}
			else
			{
				loadingContainer.showNoNetwork();
			}
		}
	};

	@Override
	public void onBackPressed()
	{
		// Mirrors the title back button: web history first, then the normal back behavior.
		if (webView.canGoBack()){
			webView.goBack();
			closeButton.setVisibility(View.VISIBLE);
		}
		else super.onBackPressed();
	}

	@Override
	public void onDestroy()
	{
		// Disposing the Alipay task keeps its result from touching views of the destroyed
		// activity.
		super.onDestroy();
		if (sourceType == 2) ClickStats.reportShow(StringDecoder.decode(new byte[]{}));
		EventBus.unregister(this);
		if (pendingRequest != null)
		{
			pendingRequest.dispose();
			pendingRequest = null;
		}
		if (webView != null) webView.clearCache(false);
	}

	/**
	 * Set by onShareData and read by the share menu, its listener and performShare.
	 */
	private ComicWebView.ShareData shareInfo;
	/**
	 * Set per platform just before a share starts. The QQ callback and WapShareEvent read it back.
	 */
	private String shareCallbackId;
	private String pageUrl;
	@Nullable
	private ShareMenu shareDialog;

	/**
	 * The menu is created lazily once. Its tag is copied from shareInfo only at creation, so later
	 * share data does not change it.
	 */
	private void showShareDialog()
	{
		if (shareDialog == null)
		{
			shareDialog = new ShareMenu(this, shareDialogListener);
			if (shareInfo != null) shareDialog.setTag(shareInfo.tag);
		}
		shareDialog.onContentClick(rootLayout);
		shareDialog.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Without shareInfo, link, description and title become empty and the image falls back to the
	 * title text. Ids 2 and 3 share to WeChat with a false or true flag, 6 to Weibo, and 4 and 5
	 * to QQ. Stats are sent even when the app is missing. shareCallbackId is only updated when the
	 * app is installed.
	 */
	@Nullable
	ShareMenu.ShareMenuListener shareDialogListener = new ShareMenu.ShareMenuListener()
	{

		@Override
		public void onShare(int id)
		{
			if (shareDialog != null) shareDialog.dismiss();
			String url = shareInfo != null ? shareInfo.link : "";
			String imageUrl = shareInfo != null ? shareInfo.imagePath : titleView.getText().toString();
			String desc = shareInfo != null ? shareInfo.description : "";
			String title = shareInfo != null ? shareInfo.title : "";
			switch (id)
			{
				case 2:
					if (SocialPlatforms.getWxApi().isWXAppInstalled())
					{
						shareCallbackId = StringDecoder.decode(new byte[]{});
						WeChatShareUtil.shareWebpageFull(titleView, url, imageUrl, desc, title, false);
					}
					else
					{
						ToastUtil.showResourceToast(ComicPayActivity.this, R.string.share_tip_not_install);
					}
					Analytics.resetAll("", StringDecoder.decode(new byte[]{}), url, pageUrl);
					break;
				case 3:
					if (SocialPlatforms.getWxApi().isWXAppInstalled())
					{
						shareCallbackId = StringDecoder.decode(new byte[]{});
						WeChatShareUtil.shareWebpageFull(titleView, url, imageUrl, desc, title, true);
					}
					else
					{
						ToastUtil.showResourceToast(ComicPayActivity.this, R.string.share_tip_not_install);
					}
					Analytics.resetAll("", StringDecoder.decode(new byte[]{}), url, pageUrl);
					break;
				case 6:
					if (SocialPlatforms.isWeiboInstalled())
					{
						String content = shareInfo != null ? shareInfo.text : titleView.getText().toString();
						shareCallbackId = StringDecoder.decode(new byte[]{});
						WBShareActivity.shareText(ComicPayActivity.this, content, url, title);
					}
					else
					{
						ToastUtil.showResourceToast(ComicPayActivity.this, R.string.share_tip_not_install);
					}
					Analytics.resetAll("", StringDecoder.decode(new byte[]{}), url, pageUrl);
					break;
				case 4:
					if (SocialPlatforms.isQqInstalled())
					{
						shareCallbackId = StringDecoder.decode(new byte[]{});
						QqShareUtil.shareArticle(ComicPayActivity.this, shareListener, url, imageUrl, desc, title, false);
					}
					else
					{
						ToastUtil.showResourceToast(ComicPayActivity.this, R.string.share_tip_not_install);
					}
					Analytics.resetAll("", StringDecoder.decode(new byte[]{}), url, pageUrl);
					break;
				case 5:
					if (SocialPlatforms.isQqInstalled())
					{
						shareCallbackId = StringDecoder.decode(new byte[]{});
						QqShareUtil.shareArticle(ComicPayActivity.this, shareListener, url, imageUrl, desc, title, true);
					}
					else
					{
						ToastUtil.showResourceToast(ComicPayActivity.this, R.string.share_tip_not_install);
					}
					Analytics.resetAll("", StringDecoder.decode(new byte[]{}), url, pageUrl);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Receives QQ share outcomes. Only completion reports success to the page; error and cancel
	 * report false.
	 */
	@Nullable
	ShareCallback shareListener = new ShareCallback()
	{
		@Override
		public void onComplete(Object platformActionListener)
		{
			notifyShareResult(shareCallbackId, true);
			ToastUtil.showResourceToast(ComicPayActivity.this, R.string.share_tip_ok);
		}

		@Override
		public void onError(ShareException e)
		{
			notifyShareResult(shareCallbackId, false);
			ToastUtil.showResourceToast(ComicPayActivity.this, R.string.share_tip_fail);
		}

		@Override
		public void onCancel()
		{
			notifyShareResult(shareCallbackId, false);
			ToastUtil.showResourceToast(ComicPayActivity.this, R.string.share_tip_cancel);
		}
	};

	/**
	 * Share results for other platforms arrive here through the event bus.
	 */
	public void onEventMainThread(@NonNull WapShareEvent event)
	{
		notifyShareResult(shareCallbackId, event.success);
	}

	/**
	 * Calls back into the page only when isCloseRequested is true and a callback id exists.
	 * String.format fills the decoded template with the id and "true" or "false".
	 */
	private void notifyShareResult(String callback, boolean success)
	{
		if (webView.isCloseRequested() && !TextUtils.isEmpty(callback))
		{
			Logger2.log(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + callback + "" + success);
			String format = StringDecoder.decode(new byte[]{});
			String call = String.format(format, callback, String.valueOf(success));
			ScriptRunner.runScript(webView, call);
		}
	}

	/**
	 * shareInfo.url selects a platform id for onShare. A null tag or an unmatched tag opens the
	 * menu instead. Ids 0, 1, 7 and 8 reach onShare's default branch.
	 */
	private void performShare()
	{
		String tag = shareInfo != null ? shareInfo.url : null;
		if (tag == null)
		{
			showShareDialog();
			return;
		}
		int which = -1;
		if (tag.equals(StringDecoder.decode(new byte[]{})))
		{
			which = 2;
		}
		else if (tag.equals(StringDecoder.decode(new byte[]{})))
		{
			which = 3;
		}
		else if (tag.equals(StringDecoder.decode(new byte[]{})))
		{
			which = 0;
		}
		else if (tag.equals(StringDecoder.decode(new byte[]{})))
		{
			which = 1;
		}
		else if (tag.equals(StringDecoder.decode(new byte[]{})))
		{
			which = 4;
		}
		else if (tag.equals(StringDecoder.decode(new byte[]{})))
		{
			which = 5;
		}
		else if (tag.equals(StringDecoder.decode(new byte[]{})))
		{
			which = 6;
		}
		else if (tag.equals(StringDecoder.decode(new byte[]{})))
		{
			which = 7;
		}
		else if (tag.equals(StringDecoder.decode(new byte[]{})))
		{
			which = 8;
		}

		if (which < 0)
		{
			showShareDialog();
		}
		else
		{
			shareDialogListener.onShare(which);
		}
	}

	/**
	 * Every check runs independently, so one URL can send several stats. The first check also sets
	 * payClicked, which the title_right click reads.
	 */
	private void reportUrlStats(String url){
		if (null == url || TextUtils.isEmpty(url)) return;
		if (url.contains(StringDecoder.decode(new byte[]{}))){
			payClicked = true;
			ClickStats.reportPageView(StringDecoder.decode(new byte[]{}), "");
		}
		if (url.contains(StringDecoder.decode(new byte[]{})) && !statReported){
			//发送上报命令，并且将记录标记为已上报
			statReported = true;
			ClickStats.reportPageView(StringDecoder.decode(new byte[]{}), "");
		}
		if (url.contains(StringDecoder.decode(new byte[]{}))){
			ClickStats.reportPageView(StringDecoder.decode(new byte[]{}), "");
		}
		if (url.contains(StringDecoder.decode(new byte[]{}))){
			ClickStats.reportShow(StringDecoder.decode(new byte[]{}));
		}
		if (url.endsWith(StringDecoder.decode(new byte[]{}))){
			ClickStats.reportShow(StringDecoder.decode(new byte[]{}));
		}
	}

	/**
	 * Wraps the map returned by payV2. A null map leaves every field null, which
	 * handleAlipayResult treats as a failure.
	 */
	static class AlipayResult
	{
		String resultStatus;
		String result;
		String memo;

		AlipayResult(Map<String, String> rawResult)
		{
			if (rawResult == null)
			{
				return;
			}

			resultStatus = rawResult.get(StringDecoder.decode(new byte[]{}));
			result = rawResult.get(StringDecoder.decode(new byte[]{}));
			memo = rawResult.get("memo");
		}

		@Override
		@NonNull
		public String toString()
		{
			return StringDecoder.decode(new byte[]{}) + resultStatus + StringDecoder.decode(new byte[]{})
					+ memo + StringDecoder.decode(new byte[]{}) + result + "}";
		}
	}
}
