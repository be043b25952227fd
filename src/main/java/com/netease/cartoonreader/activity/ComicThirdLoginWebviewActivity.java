/*
 * Runs a third-party login inside a web view and hands the resulting token back to the caller. The
 * companion's starter puts the login URL into the intent and starts this screen for a result with
 * request code 34; onCreate reads the URL back, finishing at once if it is absent or empty, and
 * otherwise builds the views before loading the page. URLs the page navigates to are checked in
 * the browser callback: one starting with a decoded prefix ends the screen, returning the rest of
 * the URL as the token under result code 34, or toasting a failure if nothing follows the prefix.
 * The back arrow and the system back key step back through web history before closing.
 */
package com.netease.cartoonreader.activity;

import app.core.BaseActivity2;
import app.core.BrowserCallback;
import app.core.CacheFiles;
import app.core.ConstructorMarker;
import app.core.ExperimentalApi;
import app.core.Metadata;
import app.core.NonNull2;
import app.core.Preconditions;
import app.core.StringDecoder;
import app.core.ToastUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.ComicWebView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

@Metadata(d1 = {"Lcom/netease/cartoonreader/activity/ComicThirdLoginWebviewActivity;", "Lcom/netease/cartoonreader/framework/BaseActivity;", "Landroid/view/View$OnClickListener;", "()V", "mBack", "Landroid/widget/ImageView;", "mTitle", "Landroid/widget/TextView;", "mUrl", "", "mWebView", "Lcom/netease/cartoonreader/view/ComicWebView;", "getWYAccessToken", "text", "initData", "", "initView", "onBackPressed", "onClick", "v", "Landroid/view/View;", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "Companion", "app_prodRelease"}, k = 1, xs = "", mv = {1, 1, 15}, bv = {1, 0, 3})
public final class ComicThirdLoginWebviewActivity extends BaseActivity2 implements View.OnClickListener {
   // Single shared instance through which callers start this screen.
   public static final ComicThirdLoginWebviewActivity.Companion Companion = new ComicThirdLoginWebviewActivity.Companion((ConstructorMarker)null);
   // Login page URL taken from the launching intent; buildUrl also returns it, and a null or empty
   // value stops setup in onCreate.
   private String mUrl;
   private ComicWebView mWebView;
   private TextView mTitle;
   private ImageView mBack;
   // Lazily created map from view id to looked-up view, filled by _$_findCachedViewById.
   private HashMap _$_findViewCache;

   // Static accessors that let the nested callback reach the private fields and stripPrefix.
   public static final String access$getMUrl$p(ComicThirdLoginWebviewActivity activity) {
      return activity.mUrl;
   }

   public static final void access$setMTitle$p(ComicThirdLoginWebviewActivity activity, TextView view) {
      activity.mTitle = view;
   }

   public static final void access$setMWebView$p(ComicThirdLoginWebviewActivity activity, ComicWebView view) {
      activity.mWebView = view;
   }

   public static final void access$setMUrl$p(ComicThirdLoginWebviewActivity activity, String url) {
      activity.mUrl = url;
   }

   public static final ComicWebView access$getMWebView$p(ComicThirdLoginWebviewActivity activity) {
      return activity.mWebView;
   }

   public static final String access$stripPrefix(ComicThirdLoginWebviewActivity activity, String url) {
      return activity.stripPrefix(url);
   }

   public static final TextView access$getMTitle$p(ComicThirdLoginWebviewActivity activity) {
      return activity.mTitle;
   }

   @Override
   public void onCreate(@ExperimentalApi Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      CacheFiles.register((Activity)this);
      this.setContentView(R.layout.a3);
      Intent intent = this.getIntent();
      // A missing intent is treated the same as a missing URL.
      this.mUrl = intent != null?intent.getStringExtra("url"):null;
      CharSequence url = (CharSequence)this.mUrl;
      // Views are only set up when a URL exists, so on this early-finish path mWebView stays null;
      // onBackPressed checks for that.
      if(url == null || url.length() == 0) {
         this.finish();
      } else {
         this.initView();
         this.initData();
      }

   }

   // Binds the top bar and web view, failing with a null-pointer error if the layout lacks an id;
   // the web view is initialised here so initData can load into it.
   private final void initView() {
      this.mBack = (ImageView)this.findViewById(R.id.topBarBack);
      ImageView back = this.mBack;
      if(back == null) {
         Preconditions.throwNpe();
      }

      back.setOnClickListener((View.OnClickListener)this);
      this.mTitle = (TextView)this.findViewById(R.id.topBarTitle);
      TextView title = this.mTitle;
      if(title == null) {
         Preconditions.throwNpe();
      }

      title.setText((CharSequence)this.getResources().getString(R.string.login_third_title_wy));
      this.mWebView = (ComicWebView)this.findViewById(R.id.webview);
      ComicWebView webView = this.mWebView;
      if(webView == null) {
         Preconditions.throwNpe();
      }

      webView.init();
   }

   // Loads mUrl with a callback that drives the title and detects the login result; the callback
   // reacts only to title changes, page loads and URL overrides, and its other hooks just check
   // their parameters.
   private final void initData() {
      try {
         // lets the checked exception be caught below
         if(false) {
            throw (UnsupportedEncodingException)null;
         }

         if(!TextUtils.isEmpty((CharSequence)this.mUrl)) {
            ComicWebView webView = this.mWebView;
            if(webView == null) {
               Preconditions.throwNpe();
            }

            webView.load(this.mUrl, false, (BrowserCallback)(new BrowserCallback() {
               @Override
               public void onRequestClose(@NonNull2 BrowserCallback.LoadError type) {
                  Preconditions.checkParameterIsNotNull(type, StringDecoder.decode(new byte[]{}));
               }

               @Override
               public void onTitleChanged(@NonNull2 String url) {
                  Preconditions.checkParameterIsNotNull(url, StringDecoder.decode(new byte[]{}));
                  ComicWebView webView = ComicThirdLoginWebviewActivity.access$getMWebView$p(ComicThirdLoginWebviewActivity.this);
                  if(webView == null) {
                     Preconditions.throwNpe();
                  }

                  // On the first page, with no history, the fixed third-party login title is shown
                  // whatever the page reports.
                  if(!webView.canGoBack()) {
                     TextView title = ComicThirdLoginWebviewActivity.access$getMTitle$p(ComicThirdLoginWebviewActivity.this);
                     if(title == null) {
                        Preconditions.throwNpe();
                     }

                     title.setText((CharSequence)ComicThirdLoginWebviewActivity.this.getResources().getString(R.string.login_third_title_wy));
                  } else {
                     CharSequence text = (CharSequence)url;
                     if(!TextUtils.isEmpty(text) && !URLUtil.isHttpsUrl(url) && !URLUtil.isHttpUrl(url)) {
                        TextView title = ComicThirdLoginWebviewActivity.access$getMTitle$p(ComicThirdLoginWebviewActivity.this);
                        if(title == null) {
                           Preconditions.throwNpe();
                        }

                        title.setText(text);
                     }
                  }

               }

               @Override
               public void onLoadError(int progress, int estimatedProgress) {
               }

               // Ignores both arguments and always returns the login URL from the intent.
               @Override
               @ExperimentalApi
               public String buildUrl(@NonNull2 String text, @NonNull2 String url) {
                  Preconditions.checkParameterIsNotNull(text, StringDecoder.decode(new byte[]{}));
                  Preconditions.checkParameterIsNotNull(url, "");
                  return ComicThirdLoginWebviewActivity.this.mUrl;
               }

               @Override
               public void requestPayment(@NonNull2 String url, @NonNull2 String type, @NonNull2 String contentDisposition, @NonNull2 BrowserCallback.LoadError mimetype) {
                  Preconditions.checkParameterIsNotNull(url, "url");
                  Preconditions.checkParameterIsNotNull(type, "type");
                  Preconditions.checkParameterIsNotNull(contentDisposition, StringDecoder.decode(new byte[]{}));
                  Preconditions.checkParameterIsNotNull(mimetype, StringDecoder.decode(new byte[]{}));
               }

               @Override
               public void onShareData(@NonNull2 ComicWebView.ShareData info, boolean canShare) {
                  Preconditions.checkParameterIsNotNull(info, "info");
               }

               @Override
               public void onShareType(@NonNull2 String type) {
                  Preconditions.checkParameterIsNotNull(type, "type");
               }

               // Passes the finished page's document title through onTitleChanged, so the top bar
               // follows each load.
               @Override
               public void onPageLoaded(@NonNull2 WebView view, @NonNull2 String url) {
                  Preconditions.checkParameterIsNotNull(view, "view");
                  Preconditions.checkParameterIsNotNull(url, "url");
                  String title = view.getTitle();
                  Preconditions.checkExpressionValueIsNotNull(title, StringDecoder.decode(new byte[]{}));
                  this.onTitleChanged(title);
               }

               // Returning false lets the web view load any URL without the decoded prefix; a
               // matching URL is consumed here and closes the screen whether or not a token was
               // found.
               @Override
               public boolean shouldOverrideUrl(@NonNull2 WebView view, @NonNull2 String url, boolean reload) {
                  Preconditions.checkParameterIsNotNull(view, "view");
                  Preconditions.checkParameterIsNotNull(url, "url");
                  String prefix = StringDecoder.decode(new byte[]{});
                  if(!url.startsWith(prefix)) {
                     return false;
                  } else {
                     String token = ComicThirdLoginWebviewActivity.this.stripPrefix(url);
                     CharSequence sequence = (CharSequence)token;
                     // A URL that is exactly the prefix yields an empty token, and stripPrefix
                     // returns an empty string on failure, so both cases end in the failure toast.
                     boolean isEmpty = sequence == null || sequence.length() == 0;
                     if(isEmpty) {
                        ToastUtil.showResourceToast((Context)ComicThirdLoginWebviewActivity.this, R.string.login_toast_third_fail);
                     } else {
                        Intent intent = new Intent();
                        intent.putExtra(StringDecoder.decode(new byte[]{}), token);
                        // Uses the same number, 34, as the companion's request code, with the
                        // token carried in the intent under a decoded key.
                        ComicThirdLoginWebviewActivity.this.setResult(34, intent);
                     }

                     // Finishing happens on both branches; on failure no result is set before it.
                     ComicThirdLoginWebviewActivity.this.finish();
                     return true;
                  }
               }
            }));
         }
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }

   }

   // returns the url without its leading prefix, or an empty string on failure
   private final String stripPrefix(String url) {
      try {
         // Cuts at the decoded prefix's length without checking that the URL starts with it, so
         // callers must check first; a URL shorter than the prefix makes substring throw, which
         // the catch turns into an empty string.
         int start = StringDecoder.decode(new byte[]{}).length();
         int end = url.length();
         String token = url.substring(start, end);
         Preconditions.checkExpressionValueIsNotNull(token, StringDecoder.decode(new byte[]{}));
         return token;
      } catch (Exception e) {
         return "";
      }
   }

   // Only the top-bar back arrow is handled: it steps back in web history when possible, otherwise
   // closes; the listener is attached in initView, so mWebView is already set by the time a click
   // arrives.
   @Override
   public void onClick(@NonNull2 View v) {
      Preconditions.checkParameterIsNotNull(v, "");
      int id = v.getId();
      if(id == R.id.topBarBack) {
         ComicWebView webView = this.mWebView;
         if(webView == null) {
            Preconditions.throwNpe();
         }

         if(webView.canGoBack()) {
            webView = this.mWebView;
            if(webView == null) {
               Preconditions.throwNpe();
            }

            webView.goBack();
         } else {
            this.finish();
         }
      }

   }

   // Unlike onClick this tolerates a null web view, which occurs when onCreate finished early
   // before initView; in that case it simply closes.
   @Override
   public void onBackPressed() {
      ComicWebView webView = this.mWebView;
      if(webView != null) {
         webView = this.mWebView;
         if(webView == null) {
            Preconditions.throwNpe();
         }

         if(webView.canGoBack()) {
            webView = this.mWebView;
            if(webView == null) {
               Preconditions.throwNpe();
            }

            webView.goBack();
            return;
         }
      }

      this.finish();
   }

   // Returns the view for id, caching it on first lookup; a null lookup result is stored, but
   // since get then returns null it is looked up again on the next call.
   public View _$_findCachedViewById(int id) {
      if(this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View view = (View)this._$_findViewCache.get(Integer.valueOf(id));
      if(view == null) {
         view = this.findViewById(id);
         this._$_findViewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }

   // Does nothing if the cache was never created; afterwards lookups go back to findViewById.
   public void _$_clearFindViewByIdCache() {
      if(this._$_findViewCache != null) {
         this._$_findViewCache.clear();
      }

   }

   @Metadata(d1 = {"Lcom/netease/cartoonreader/activity/ComicThirdLoginWebviewActivity$Companion;", "", "()V", "startThirdLoginActivity", "", "activity", "Landroid/app/Activity;", "url", "", "app_prodRelease"}, k = 1, xs = "", mv = {1, 1, 15}, bv = {1, 0, 3})
   public static final class Companion {
      private Companion() {
      }

      public Companion(ConstructorMarker marker) {
         this();
      }

      // Starts the login screen for a result with request code 34; on success the caller's
      // onActivityResult sees result code 34 and the token extra.
      public final void startThirdLoginActivity(@NonNull2 Activity activity, @NonNull2 String url) {
         Preconditions.checkParameterIsNotNull(activity, StringDecoder.decode(new byte[]{}));
         Preconditions.checkParameterIsNotNull(url, "url");
         Intent intent = new Intent((Context)activity, ComicThirdLoginWebviewActivity.class);
         intent.putExtra("url", url);
         activity.startActivityForResult(intent, 34);
      }
   }
}
