/*
 * Keeps a list of ad items for one app, group and site key and serves one item at a time to
 * callers. init fills the list from a JSON copy saved in preferences, dropping expired items.
 * OnAdRequestComplete replaces the list with each successful network response and saves the new
 * list, its hash and its roll count for the next start. getAdItem filters the list by location and
 * category and picks an item by rotation, weighted random, random or fixed index, posting a reload
 * once the refresh interval has passed. With prefetch on, a PrefetchAdController keeps a second
 * list; fresh items replace prefetched items with the same id, under a lock on that controller.
 */
package com.netease.ad;

import app.core.StringDecoder;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.ad.document.AdConfig;
import com.netease.ad.document.AdImgCache;
import com.netease.ad.document.AdItem;
import com.netease.ad.document.ImageManager;
import com.netease.ad.listener.AdGetCallback;
import com.netease.ad.listener.AdPreFetchListener;
import com.netease.ad.net.GetAdItemRequester;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.GetAdItemResponse;
import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.Tools;
import com.netease.ad.util.AdUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FlexAdController extends AdController implements AdPreFetchListener {
	//自动验证图片
	private boolean bAutoCheckImg = true;
	//广告是否过期
	private boolean bLocalAdExpired = false;
	//接口回调
	private AdGetCallback adGetCallback;
	//广告预取接口监听器
	private AdPreFetchListener adPreFetchListener;
	//是否支持广告预取
	private PrefetchAdController prefetchCtrl;

	/**
	 * Kept apart from the inherited requester, so a blocking syncLoadAd neither cancels nor
	 * replaces an async request.
	 */
	private GetAdItemRequester syncRequester;

	/**
	 * On the main thread the requester is built at once. Otherwise its creation is posted through
	 * handler, and until that runnable runs syncRequester is null and syncLoadAd returns an empty
	 * list.
	 */
	public FlexAdController() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			syncRequester = new GetAdItemRequester(null);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					syncRequester = new GetAdItemRequester(null);
				}
			});
		}
	}

	@Override
	public void OnAdRequestComplete(AdResponse response) {
		// Clearing requester lets getAdItem start the next reload. A successful response whose
		// type is not 1 changes nothing and does not notify adUpdateListener.
		requester = null;
		if (response != null) {
			mReqResult = response.iResult;
			if (response.iResult >= 0) {
				AppLog.d(StringDecoder.decode(new byte[]{}));
				if (response.getType() == 1) {
					
					GetAdItemResponse response1 = (GetAdItemResponse) response;
					AdItem[] items = response1.getAdItem();
					// The list is cleared before refilling, so a response with no items leaves it
					// empty and stores an empty string for the key.
					cache.clear();
					if (items != null && items.length > 0) {
						JSONArray array = new JSONArray();
						for (int i=0; i<items.length; ++i) {
							cache.add(items[i]);
							array.put(AdUtil.toJson(items[i]));
						}
						rolls_cnt = response1.getRollsCnt();
						//记录当前的广告列表hash值
						Tools.setPreference(StringDecoder.decode(new byte[]{}), md5Params(),
								array.toString());
						// Hash and roll count go under keys made of a decoded prefix plus
						// md5Params; loadLocalAd reads them back with the same keys.
						Tools.setPreference(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})+md5Params(), response1.getAdHash());
						Tools.setPreference(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})+md5Params(), rolls_cnt);
						if (prefetchCtrl != null) {
							// Same lock that getAdItem and
							// PrefetchAdController.OnAdRequestComplete take. Prefetched items are
							// replaced by matching id: prefetched [A, B] and fresh [B'] give [A,
							// B'], which is then saved. Prefetched items with a null id are never
							// replaced.
							synchronized(prefetchCtrl) {
								List<AdItem> cache = prefetchCtrl.getPrefetchAds();
								if (cache != null) {
									for (int i=0; i<items.length; ++i) {
										for (int j=0; j<cache.size(); ++j) {
											if (cache.get(j).getId() != null &&
													cache.get(j).getId().equals(items[i].getId())) {
												cache.set(j, items[i]);
											}
										}
									}
								}
								prefetchCtrl.updatePrefetchAds(cache);
							}
						}
					} else {
						//更新本地广告缓存
						Tools.setPreference(StringDecoder.decode(new byte[]{}), md5Params(),
								"");
					}
					//刷新rollsItem
					rollsItem.init(cache, response1.getAdHash(), response1.getRollsCnt());
					
					//刷新图片
					if (bLocalAdExpired) {
						if (adUpdateListener != null)
							adUpdateListener.onAdUpdate(this);
					} else {
						if (bAutoCheckImg)
							checkCacheImage(cache);
						//通知界面上的广告刷新
						if (adUpdateListener != null)
							adUpdateListener.onAdUpdate(this);
					}
				}
			} else {
				//广告由于某种原因请求失败
				if (adUpdateListener != null)
					adUpdateListener.onAdUpdate(this);
			}
		} else {
			mReqResult = -4;
			//广告由于某种原因请求失败
			if (adUpdateListener != null)
				adUpdateListener.onAdUpdate(this);
		}
		// One-shot callback, cleared after use so later reloads do not call it again. It also
		// fires on failure, receiving a read-only view of whatever the cache still holds.
		if (adGetCallback != null) {
			adGetCallback.onAdGet(Collections.unmodifiableList(cache));
			adGetCallback = null;
		}
	}
	
	/**
	 * For each item, the file name is the MD5 of its image URL. Missing files are requested from
	 * ImageManager with no listener. An exception ends the loop but never reaches the caller.
	 */
	private void checkCacheImage(List<AdItem> cache) {
		if (cache == null || cache.size() == 0)
			return;
		try {
			Iterator<AdItem> iter = cache.iterator();
			while (iter.hasNext()) {
				AdItem item = iter.next();
				String image_url = item.getImgURL();
				if (!AdImgCache.checkFileExist(0,  Tools.getMD5File(image_url))) {
					AppLog.w(StringDecoder.decode(new byte[]{}) + item.getMainTitle() + StringDecoder.decode(new byte[]{}));
					ImageManager.getImage(image_url, null);
					
				} else {
					AppLog.i(StringDecoder.decode(new byte[]{}) + item.getMainTitle() + StringDecoder.decode(new byte[]{}));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 广告初始化
	 * 
	 * @param params 请求所需的参数
	 * @param autoLoad 是否自动循环请求广告
	 */
	@Override
	public void init(HashMap<String, String> params, boolean autoLoad) {
		init(params, autoLoad, false);
	}
	
	/**
	 * 广告初始化
	 * 
	 * @param params 请求所需的参数
	 * @param autoLoad 是否自动循环请求广告
	 * @param supportPrefetch 是否支持广告预下载功能
	 */
	public void init(HashMap<String, String> params, boolean autoLoad, boolean supportPrefetch) {
		// The superclass sets params first, because md5Params in loadLocalAd reads them. Load
		// failures are ignored and leave whatever was parsed.
		super.init(params, autoLoad);
		AppLog.i(StringDecoder.decode(new byte[]{}) + autoLoad);
		//加载本地广告
		try {
			loadLocalAd();
		} catch (Exception e) {
		}
		if (supportPrefetch) {
			// The prefetch controller gets the same params and autoLoad, and reports back through
			// onAdPrefetch below.
			prefetchCtrl = new PrefetchAdController();
			prefetchCtrl.init(params, autoLoad);
			prefetchCtrl.setAdPreFetchListener(this);
		}
	}

	/**
	 * 设置广告预取完成监听器
	 */
	public void setAdPreFetchListener(AdPreFetchListener listener) {
		adPreFetchListener = listener;
	}

	/**
	 * 判断广告是否已经过期
	 * 
	 * @param expireTime 广告有效期
	 */
	public static boolean isAdExpired(long expireTime) {
		// Wall-clock milliseconds; an expireTime equal to now still counts as valid.
		long now = new Date().getTime();
		return now > expireTime;
	}

	private String md5Params() {
		String group_id = params.get(StringDecoder.decode(new byte[]{}));
		String site_id = params.get(StringDecoder.decode(new byte[]{}));
		// Java string concatenation turns a missing param into the text "null", so absent ids
		// still produce a stable key.
		return Tools.getMD5(AdConfig.getAppID() + group_id + site_id);
	}
	
	/**
	 * Items that fail to parse are skipped. Expired items are dropped and set mReqResult to 2. A
	 * JSON error leaves the items parsed so far and skips restoring the hash and roll count.
	 */
	private void loadLocalAd() {
		String adHash = Tools.getPreference(StringDecoder.decode(new byte[]{}), md5Params());
		AppLog.i(StringDecoder.decode(new byte[]{}) + adHash);
		if (!Tools.isEmpty(adHash)) {
			cache.clear();
			try {
				JSONArray array = new JSONArray(adHash);
				for (int i=0; i<array.length(); ++i) {
					AdItem item = AdUtil.fromJSON(array.getString(i));
					if (item != null) {
						AppLog.i(StringDecoder.decode(new byte[]{}) + item.getMainTitle());
						if (isAdExpired(item.getExpireTime())) {
							AppLog.w(StringDecoder.decode(new byte[]{}));
							bLocalAdExpired = true;
							mReqResult = 2;
						} else {
							cache.add(item);
						}
					} else {
						AppLog.w(StringDecoder.decode(new byte[]{}));
					}
				}

				adHash = Tools.getPreference(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})+md5Params());
				rolls_cnt = Tools.getPreferenceInt(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})+md5Params());
				rollsItem.init(cache, adHash, rolls_cnt);
			} catch (JSONException e) {
				AppLog.e(StringDecoder.decode(new byte[]{}), e);
			}
		} else {
			bLocalAdExpired = true;
		}
	}

	/**
	 * 设置广告图片是否自动检查
	 * 
	 * @param on true需要自动检查,false不自动检查
	 */
	public void setAutoCheckImage(boolean on) {
		bAutoCheckImg = on;
	}

	@Override
	public void onAdPrefetch(List<AdInfo> ads) {
		if (adPreFetchListener != null) {
			adPreFetchListener.onAdPrefetch(ads);
		}
	}

	/**
	 * @return 本地缓存的广告信息
	 */
	public List<AdInfo> getCachedAds() {
		// Returns a fresh list of new AdInfo wrappers, so the caller cannot change the cache
		// through it.
		List<AdInfo> ret = new ArrayList<AdInfo>();
		for (AdItem item : cache) {
			ret.add(new AdInfo(item));
		}
		return ret;
	}

	@Override
	protected AdItem getAdItem(String location, int mode, String category) {
		//如果没有请求进行中，并且应该发起请求就发起请求
		if (requester == null && intervalTime != 0 && lastLoadTime != 0) {
			long now = SystemClock.uptimeMillis();
			long delta = now - lastLoadTime;
			if (mInvalidLoadTime || delta >= intervalTime) {
				AppLog.w(StringDecoder.decode(new byte[]{})+params.get(StringDecoder.decode(new byte[]{})) + StringDecoder.decode(new byte[]{})
						+ params.get(StringDecoder.decode(new byte[]{})));
				if (mInvalidLoadTime) {
					cache.clear();
					mInvalidLoadTime = false;
				}
				// Removing the pending runnable first keeps at most one queued load; nothing is
				// posted unless loop is set.
				handler.removeCallbacks(mLoadAdRunnable);
				if (loop) {
					handler.post(mLoadAdRunnable);
				}
			}
		}
		
		if (cache.size() == 0) {
			AppLog.w(StringDecoder.decode(new byte[]{})+params.get(StringDecoder.decode(new byte[]{})));
			return null;
		}
		
		List<AdItem> tmp = new ArrayList<AdItem>();
		// A null filter matches any item. A non-null empty location only matches items whose
		// location is also empty, when category is given.
		if (TextUtils.isEmpty(location) && Tools.isEmpty(category)) {
			tmp.addAll(cache);
		} else {
			for (AdItem item : cache) {
				boolean valid = true;
				if (category != null && !category.equals(item.getCategory()))
					valid = false;
				if (location != null && !location.equals(item.getLocation()))
					valid = false;
				if (valid) {
					tmp.add(item);
				}
			}
		}
		int total = tmp.size();
		
		// With prefetch on, the first matching item is returned and mode and rolls_cnt are
		// ignored.
		if (prefetchCtrl != null) {
			synchronized (prefetchCtrl) {
				AdItem item = total > 0 ? tmp.get(0) : null;
				if (item == null || item.getId() == null) {
					return null;
				} else {
					return item;
				}
			}
		} else {
			//返回广告Item
			if (rolls_cnt > 0) {
				// Rotation goes through rollsItem over the whole cache and ignores the location
				// and category filters.
				return rollsItem.getLoopItem();
			}
			if (mode == -2) {
				// 按权重随机选取
				int index = 0;
				// Weighted pick: draw 55 with rates 30 then 40 gives 25, then -15, so the second
				// item wins. If the rates add up to less than the draw, nothing matches and null
				// is returned.
				int total_rate = rand.nextInt(100);
				while (index < total) {
					AdItem item = tmp.get(index);
					total_rate = (int) (total_rate - item.getRate());
					if (total_rate <= 0) {
						return item;
					}
					++index;
				}
			} else if (total > 0) {
				// -1 picks at random. An index past the end wraps: with 3 items, mode 7 gives 1.
				// Other negative values clamp to 0. setIndex records the chosen position.
				int index = mode;
				// -1 表示随机选取
				if (index == -1) {
					index = rand.nextInt(total);
				}
				if (index >= total) {
					index %= total;
				}
				index = Math.max(0, index);
				index = Math.min(total-1, index);
				AdItem item = tmp.get(index);
				item.setIndex(index);
				return item;
			}
		}
		return null;
	}

	@Override
	public void loadAd() {
		super.loadAd();
	}

	/**
	 * 加载广告，广告加载完成后以回调<code>AdGetCallback</code>给出结果。
	 */
	public void loadAd(AdGetCallback adGetCallback) {
		// Set before loading so OnAdRequestComplete delivers to it; a callback still pending from
		// an earlier call is replaced.
		this.adGetCallback = adGetCallback;
		loadAd();
	}

	/**
	 * 同步加载广告
	 */
	public List<AdItem> syncLoadAd() {
		List<AdItem> ads = new ArrayList<AdItem>();

		if (syncRequester == null) {
			return ads;
		}

		syncRequester.setParams(params);

		AdResponse response = syncRequester.syncGetResponse();
		if (response != null && response.iResult >= 0) {
			if (response.getType() == 1) {
				GetAdItemResponse res = (GetAdItemResponse) response;
				AdItem[] items = res.getAdItem();
				if (items != null && items.length > 0) {
					for (int i = 0; i < items.length; i++) {
						ads.add(items[i]);
					}
				}
			}
		}

		return ads;
	}
}
