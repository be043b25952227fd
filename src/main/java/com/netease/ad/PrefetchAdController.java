/*
 * Keeps a second ad list for the same app, group and site key. It loads the list from preferences
 * on init and replaces it when a prefetch request completes. Each result goes to the listener as a
 * list of AdInfo, or null on failure. FlexAdController reads and rewrites the list through
 * getPrefetchAds and updatePrefetchAds while holding this object's lock, the same lock
 * OnAdRequestComplete takes. loadAd cancels any running request before starting a new one, and
 * does nothing unless loop is set.
 */
package com.netease.ad;

import app.core.StringDecoder;

import com.netease.ad.document.AdConfig;
import com.netease.ad.document.AdItem;
import com.netease.ad.listener.AdPreFetchListener;
import com.netease.ad.net.PrefetchAdItemRequester;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.GetAdItemResponse;
import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.Tools;
import com.netease.ad.util.AdUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 广告预取类
 */
public class PrefetchAdController extends AdController {

	private static final String PREF_PREFIX =StringDecoder.decode(new byte[]{});
	//本地广告缓存是否过期
	private boolean bLocalAdExpired = false;
	//回调接口
	private AdPreFetchListener adPreFetchListener;

	/**
	 * 设置广告预取监听器，广告请求完成后以回调方式通知
	 */
	public void setAdPreFetchListener(AdPreFetchListener listener) {
		adPreFetchListener = listener;
	}

	@Override
	public void OnAdRequestComplete(AdResponse response) {
		// Cleared so loadAd does not cancel a finished request.
		requester = null;
		if (response == null) {
			mReqResult = -4;
			if (adPreFetchListener != null) {
				adPreFetchListener.onAdPrefetch(null);
			}
			return;
		}

		mReqResult = response.iResult;
		if (response.iResult >= 0) {
			AppLog.d(StringDecoder.decode(new byte[]{}));
			if (response.getType() == 1) {
				GetAdItemResponse response1 = (GetAdItemResponse) response;
				AdItem[] items = response1.getAdItem();
				// Locks this object, as FlexAdController does, so merging fresh items into the
				// list cannot interleave with this refill.
				synchronized (this) {
					cache.clear();
					if (items != null && items.length > 0) {
						// 更新本地缓存
						JSONArray array = new JSONArray();
						for (int i = 0; i < items.length; ++i) {
							cache.add(items[i]);
							array.put(AdUtil.toJson(items[i]));
						}
						// The list is saved under a decoded prefix plus md5Params, the key
						// loadLocalAd reads.
						Tools.setPreference(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + md5Params(),
								array.toString());
					} else {
						Tools.setPreference(StringDecoder.decode(new byte[]{}), md5Params(), "");
					}

					if (adPreFetchListener != null) {
						List<AdInfo> tmp = new ArrayList<AdInfo>();
						for (AdItem item : cache) {
							tmp.add(new AdInfo(item));
						}
						adPreFetchListener.onAdPrefetch(tmp);
					}
				}
			}
		} else {
			// 广告由于某种原因请求失败
			if (adPreFetchListener != null) {
				adPreFetchListener.onAdPrefetch(null);
			}
		}
	}

	/**
	 * The caller's list object becomes the cache and is saved at once; callers hold this
	 * controller's lock while calling.
	 */
	public void updatePrefetchAds(List<AdItem> ads) {
		cache = ads;

		JSONArray array = new JSONArray();
		for (int i = 0; i < cache.size(); ++i) {
			array.put(AdUtil.toJson(ads.get(i)));
		}
		Tools.setPreference(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + md5Params(), array.toString());
	}

	public List<AdItem> getPrefetchAds() {
		// Returns the live list, so edits by the caller change the cache directly.
		return cache;
	}

	@Override
	public void init(HashMap<String, String> params, boolean autoLoad) {
		// params must be set by the superclass before loadLocalAd builds its key; load errors are
		// only printed.
		super.init(params, autoLoad);
		AppLog.i(StringDecoder.decode(new byte[]{})+autoLoad);

		// 加载本地广告
		try {
			loadLocalAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadAd() {
		String group_id = params.get(StringDecoder.decode(new byte[]{}));
		String site_id = params.get(StringDecoder.decode(new byte[]{}));
		AppLog.i(StringDecoder.decode(new byte[]{})+group_id + StringDecoder.decode(new byte[]{})
				+ site_id);

		// Unlike FlexAdController, which defers to the superclass, this sends nothing unless loop
		// is set.
		if (!loop)
			return;
		//如果有请求正在进行则中止
		if (requester != null) {
			requester.cancel(true);
		}
		//开始重新请求
		requester = new PrefetchAdItemRequester(params);
		requester.StartRequest(this);
	}
	

	private String md5Params() {
		String group_id = params.get(StringDecoder.decode(new byte[]{}));
		String site_id = params.get(StringDecoder.decode(new byte[]{}));
		return Tools.getMD5((AdConfig.getAppID() + group_id + site_id));
	}
	
	/**
	 * Mirrors FlexAdController.loadLocalAd but restores no hash or roll count and silently skips
	 * items that fail to parse.
	 */
	private void loadLocalAd() {

		String adHash = Tools.getPreference(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + md5Params());
		AppLog.i(StringDecoder.decode(new byte[]{}) + adHash);

		if (!Tools.isEmpty(adHash)) {
			cache.clear();
			try {
				JSONArray array = new JSONArray(adHash);
				for (int i = 0; i < array.length(); ++i) {
					AdItem item = AdUtil.fromJSON(array.getString(i));
					if (item != null) {
						if (isAdExpired(item.getExpireTime())) {
							AppLog.w(StringDecoder.decode(new byte[]{}));
							bLocalAdExpired = true;
							mReqResult = 2;
						} else {
							cache.add(item);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			bLocalAdExpired = true;
		}
	}
	
	/**
	 * 检测当前广告是否过期
	 * 
	 * @param expireTime 广告有效期
	 */
	public boolean isAdExpired(long expireTime) {
		// An expireTime equal to the current wall-clock millisecond still counts as valid.
		long now = new Date().getTime();
		return now > expireTime;
	}

}
