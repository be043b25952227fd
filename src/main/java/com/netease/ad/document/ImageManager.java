/*
 * Loads ad images as GifFrame objects, trying an in-memory soft-reference cache keyed by the URL's
 * MD5 file name, then a local file cache, then a network download. Requests for a URL that is
 * already downloading are merged: their listeners wait in `loading` and all receive the frame, or
 * null on failure, when the response arrives. getImage and getImage1 both delegate to getImageEx
 * with full GIF decoding. The public loaders synchronize on the class.
 */
package com.netease.ad.document;

import app.core.StringDecoder;

import android.os.AsyncTask;

import com.netease.ad.listener.RequestImageListener;
import com.netease.ad.net.AdImageRequester;
import com.netease.ad.net.IAdResponseListener;
import com.netease.ad.pic.tool.GifFrame;
import com.netease.ad.pic.tool.JPGifDecoder;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.GetAdImageResponse;
import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.Tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * 用于管理广告图片（解码）的管理器
 */
public class ImageManager {
	/**
	 * Soft references let the garbage collector reclaim decoded frames under memory pressure;
	 * stale entries are dropped on lookup.
	 */
	private static HashMap<String, SoftReference<GifFrame>> imageCache = new HashMap<String, SoftReference<GifFrame>>();
	private static Hashtable<String, ArrayList<RequestImageListener>> loading = new Hashtable<String, ArrayList<RequestImageListener>>();

	/**
	 * 销毁
	 */
	public static void destroy() {

		if (imageCache != null) {
			imageCache.clear();
		}

	}

	/**
	 * 删除对应图片的缓存
	 * 
	 * @param frame
	 */
	public static void removeCache(GifFrame frame) {

		try {
			if (imageCache != null && frame != null) {

				if (frame.imageName == null) {
					return;
				}

				// The key is the last path segment of imageName; for example, "/x/y/abc.gif"
				// yields "abc.gif". An entry is evicted only when that segment equals the key
				// getImageEx stored it under.
				String[] imagenames = frame.imageName.split(File.separator);
				if (imagenames == null || imagenames.length < 1) {
					return;
				}

				String removedKey = imagenames[imagenames.length - 1];
				AppLog.i(StringDecoder.decode(new byte[] {}) + removedKey);

				imageCache.remove(removedKey);
			}
		}
		catch (Exception e) {
			AppLog.e(StringDecoder.decode(new byte[] {}) + frame.imageName, e);
		}

	}

	public static synchronized void getImage1(final String url,
			final RequestImageListener callback) {

		getImage(url, callback);
	}

	/**
	 * 获取图片，结果通过 callback 回调；失败时回调 null
	 * 
	 * @param url
	 * @param callback
	 */

	public static synchronized void getImage(final String url,
			final RequestImageListener callback) {

		getImageEx(url, callback, true);
	}

	public static synchronized void getImageEx(final String url,
			final RequestImageListener callback,
			final boolean decodeAllFrameForGif) {

		if (url == null) {
			return;
		}

		final String md5file = Tools.getMD5File(url);
		// Looks up memory first; a reference the collector has cleared is removed so the image
		// reloads from file or network.
		SoftReference<GifFrame> ref = imageCache.get(md5file);
		if (ref != null) {
			GifFrame f = ref.get();
			if (f != null) {
				// A recycled bitmap can no longer be drawn, so the entry is evicted and the image
				// is reloaded.
				if (f.image != null && f.image.isRecycled()) {
					AppLog.w(StringDecoder.decode(new byte[] {})
							+ f.imageName);

					imageCache.remove(md5file);
				}
				else {
					if (callback != null) {
						callback.onRecievedImage(f);
					}
					return;
				}
			}
			else {
				imageCache.remove(md5file);
			}
		}

		// A size of -1 means no local copy, which leads to a download.
		boolean isExists = AdImgCache.getFileSize(0, Tools.getMD5File(url)) != -1;

		if (isExists) {
			InputStream is = AdImgCache.getLocalImage(Tools.getMD5File(url));
			byte[] imagebuffer = null;
			imagebuffer = Tools.inputStreamToBytes(is);

			// Decoding runs synchronously on the caller's thread while the class lock is held.
			GifFrame gifFrame = JPGifDecoder.getInstance().synDecode(imagebuffer, decodeAllFrameForGif);
			// 补全 imageName 与 fileExt，removeCache 依赖 imageName
			if (gifFrame != null && gifFrame.imageName == null) {
				gifFrame.imageName = AdImgCache.getImgFilePath(url);
				gifFrame.fileExt = Tools.getExt(url);
			}

			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			// A failed decode is not cached, but the callback still receives null.
			if (gifFrame != null) {
				imageCache.put(Tools.getMD5File(url), new SoftReference<GifFrame>(gifFrame));
			}
			if (callback != null) {
				callback.onRecievedImage(gifFrame);
			}
		}
		else {
			// 加载新资源
			// 加载可能很耗时

			ArrayList<RequestImageListener> cblist = loading.get(url);
			// A download for this URL is already in flight, so the callback joins its waiting list
			// once (duplicates are skipped) and no second request starts.
			if (cblist != null) {
				if (!cblist.contains(callback)) {
					cblist.add(callback);
				}
				return;
			}
			else {
				cblist = new ArrayList<RequestImageListener>();
				if (callback != null) {
					cblist.add(callback);
				}

				loading.put(url, cblist);
			}

			AdImageRequester imgrequester = new AdImageRequester(url, decodeAllFrameForGif);

			imgrequester.StartRequest(new IAdResponseListener() {

				@Override
				public void OnAdRequestComplete(AdResponse response) {

					// The waiting list is taken and its entry removed before anyone is notified,
					// so a request made afterwards starts a fresh lookup.
					ArrayList<RequestImageListener> cblist = loading.get(url);
					loading.remove(url);

					if (response.isSuccess() && response instanceof GetAdImageResponse) {
						GifFrame gifFrame = ((GetAdImageResponse) response).gifFrame;
						// Cached under the MD5 key so the next request for this URL is served from
						// memory.
						imageCache.put(md5file, new SoftReference<GifFrame>(gifFrame));

						for (RequestImageListener l : cblist) {
							if (l != null) {
								l.onRecievedImage(gifFrame);
							}
						}
					}
					else {
						for (RequestImageListener l : cblist) {
							if (l != null) {
								l.onRecievedImage(null);
							}
						}
					}

					if (cblist != null) {
						cblist.clear();
					}
				}
			});

		}

	}

	/**
	 * Decodes a locally cached file off the main thread, then caches the frame and notifies the
	 * listener on the main thread.
	 */
	static class AsyncLoadImage extends AsyncTask<Holder, Integer, Holder> {

		@Override
		protected void onPostExecute(Holder result) {
			super.onPostExecute(result);

			imageCache.put(Tools.getMD5File(result.url), new SoftReference<GifFrame>(result.bitmap));

			if (result != null && result.listener != null) {

				result.listener.onRecievedImage(result.bitmap);
			}
		}

		@Override
		protected Holder doInBackground(Holder... params) {
			InputStream is = AdImgCache.getLocalImage(Tools.getMD5File(params[0].url));
			GifFrame gifFrame = JPGifDecoder.getInstance().synDecode(Tools.inputStreamToBytes(is), true);
			params[0].bitmap = gifFrame;
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			return params[0];
		}

	}

	/**
	 * Carries the URL and listener into the background task and the decoded frame back out in
	 * bitmap; obj is not read by the code here.
	 */
	static class Holder {
		GifFrame bitmap;
		String url;
		RequestImageListener listener;
		Object obj;
	}

}
