/*
 * Hosts a WebView inside a container view: the constructor builds and configures it, adds it as a
 * child and attaches a WebClient that tracks load errors. Back presses step through web history,
 * but when the page is in an error state or there is no history they send a result through
 * ResultHelper and finish the activity. destroy releases the client and removes the views, and
 * loadUrl passes straight to the WebView.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class WebContainerView extends ContainerView
{
	private WebView webView;
	private WebClient webClient;

	public WebContainerView(Activity activity)
	{
		super(activity);
		webView = new WebView(activity);
		configureWebView(webView, activity);
		addView(webView);
		webClient = new WebClient(activity);
		webView.setWebViewClient(webClient);
	}

	@Override
	public boolean onBackPressed()
	{
		// Back is always consumed (returns true): it either goes back one page or ends the
		// activity with a result.
		if (webView.canGoBack())
		{
			if (webClient.isErrorState())
			{
				// An error page ends the screen with a network-error code and message instead of
				// returning to the page behind it.
				final ErrorType errorType = ErrorType.fromCode(ErrorType.NETWORK_ERROR.getCode());
				final ResultPayload payload = ResultHelper.create(errorType.getCode(), errorType.getMessage(), "");
				ResultHelper.send(payload);
				activity.finish();
			}
			else
			{
				webView.goBack();
			}
		}
		else
		{
			// With no history left, a default result is sent before finishing.
			ResultHelper.send(ResultHelper.createDefault());
			activity.finish();
		}

		return true;
	}

	@Override
	public void destroy()
	{
		webClient.release();
		removeAllViews();
	}

	private void configureWebView(WebView webView, Context context)
	{
		final WebSettings settings = webView.getSettings();
		final String suffix = UserAgentHelper.getSuffix(context);
		// Appends a suffix from UserAgentHelper to the default user agent.
		settings.setUserAgentString(settings.getUserAgentString() + suffix);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setSupportMultipleWindows(true);
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Raises the minimum font size by 8 over its current value.
		settings.setMinimumFontSize(8 + settings.getMinimumFontSize());
		settings.setAllowFileAccess(false);
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		settings.setDomStorageEnabled(true);
		// Cached content is used whenever present, even if stale; the network is used only on a
		// cache miss.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.resumeTimers();
		webView.setVerticalScrollbarOverlay(true);
		webView.setDownloadListener(new WebDownloadListener(this));

		// Removes three named JavaScript interfaces from the WebView; if the direct call throws, a
		// reflective lookup is tried instead, and any failure there is ignored.
		try
		{
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
		catch (Throwable e)
		{
			try
			{
				final Method method = webView.getClass().getMethod("removeJavascriptInterface");
				if (method != null)
				{
					method.invoke(webView, "searchBoxJavaBridge_");
					method.invoke(webView, "accessibility");
					method.invoke(webView, "accessibilityTraversal");
				}
			}
			catch (Throwable e1)
			{
			}
		}
	}

	@Override
	public void loadUrl(String url)
	{
		webView.loadUrl(url);
	}
}
