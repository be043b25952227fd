/*
 * Gives an ImageView overloads that take a url with an optional size, cache choice and callback.
 * Every path ignores an empty or null url, so the view then keeps its earlier tag or image.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.netease.imageloader.CacheMode;
import com.netease.imageloader.ImageCallback;
import com.netease.imageloader.ImageRequest;
import com.netease.imageloader.ImageViewTarget;

/**
 * ImageView that loads a url through ImageViewTarget (load), or stores an ImageRequest as its tag (loadUrl), which
 * nothing here starts.
 */
public class UrlImageView extends ImageView {

	public UrlImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UrlImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UrlImageView(Context context) {
		super(context);
	}

	public void loadUrl(String url) {
		// A width and height of -1 are passed through unchanged to the request.
		loadUrl(url, -1, -1, false);
	}

	public void loadUrl(String url, int width, int height) {
		loadUrl(url, width, height, false);
	}

	public void loadUrl(String url, int width, int height, ImageCallback callback) {
		loadUrl(url, width, height, false, callback);
	}

	/**
	 * cacheToDrive true stores the request with MemCache and false with NoCache. The overload it
	 * calls checks for an empty url again.
	 */
	public void loadUrl(String url, int width, int height, boolean cacheToDrive) {
		if (!TextUtils.isEmpty(url)) {
            loadUrl(url, width, height, cacheToDrive, null);
		}
	}

	public void load(String url, int width, int height) {
		load(url, width, height, ImageViewTarget.defaultCacheMode);
	}

	/** Starts the load: the target tags this view, and only the newest target draws into it. */
	public void load(String url, int width, int height, CacheMode mode) {
		if (!TextUtils.isEmpty(url)) {
			new ImageViewTarget(this, url, width, height, mode);
		}
	}

	/**
	 * The request only has its fields set and then becomes the view's tag, replacing any earlier
	 * tag.
	 */
	public void loadUrl(String url, int width, int height, boolean cacheToDrive, ImageCallback callback) {
		if (!TextUtils.isEmpty(url)) {
            ImageRequest request = new ImageRequest();
            request.url = url;
            request.width = width;
            request.height = height;
            request.callback = callback;
            request.cacheMode = cacheToDrive ? CacheMode.MemCache : CacheMode.NoCache;
            this.setTag(request);
		}
	}

}
