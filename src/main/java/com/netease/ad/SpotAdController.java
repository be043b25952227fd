/*
 * Singleton controller for spot ads, built on the cache, requester and handler that it inherits
 * from AdController. init reloads items saved earlier in SharedPreferences into the cache. A
 * successful type-1 response replaces the cache with the returned items and saves them as a JSON
 * array string. If the response has no items, the saved value becomes an empty string. A result of
 * -2 schedules the inherited load runnable to run again after a delay.
 */
package com.netease.ad;

import app.core.ByteStringDecoder;

import android.content.SharedPreferences;

import com.netease.ad.document.AdItem;
import com.netease.ad.listener.AdUpdateListner;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.GetAdItemResponse;
import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.Tools;
import com.netease.ad.util.AdUtil;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class SpotAdController extends AdController {

    private static SpotAdController instance = new SpotAdController();
    
    private SpotAdController()
    {
    }
    
    public static SpotAdController getInstance()
    {
    	return instance;
    }

	@Override
	public void init(HashMap<String, String> iParam) {
		super.init(iParam);
		loadLocalAd();
	}

	@Override
	public void OnAdRequestComplete(AdResponse iResponse)
	{
		// Drops the reference to the request that has just finished.
		requester = null;
		if (iResponse != null && iResponse.iResult == 0)
		{	// success
			AppLog.d(ByteStringDecoder.decode(new byte[]{}));
			if (iResponse.getType() == 1)
			{
				AdItem[] items = ((GetAdItemResponse) iResponse).getAdItem();
				if (items != null && items.length > 0) {
					JSONArray jsonItems = new JSONArray();
					// The cache is cleared only when items arrived; an empty response keeps the
					// old cached items in memory but empties the saved copy, so the next
					// loadLocalAd finds nothing.
					cache.clear();
					for (int i = 0 ; i < items.length; i++) {
						cache.add(items[i]);
						jsonItems.put(AdUtil.toJson(items[i]));
					}
					// 往sharedpreferences里面写入spot ad
					SharedPreferences.Editor editor = AdManager.getInstance().getContent().getSharedPreferences(ByteStringDecoder.decode(new byte[]{}), 0).edit();
					editor.putString(ByteStringDecoder.decode(new byte[]{}), jsonItems.toString());
					// commit writes synchronously, so the saved list matches the cache before this
					// method returns.
					editor.commit();
				} else {
					SharedPreferences.Editor editor = AdManager.getInstance().getContent().getSharedPreferences(ByteStringDecoder.decode(new byte[]{}), 0).edit();
					editor.putString(ByteStringDecoder.decode(new byte[]{}), "");
					editor.commit();
				}
				AdUpdateListner adUpdateListener = this.adUpdateListener;
			}
		}
		else if (iResponse != null && iResponse.iResult == -2)
		{
			handler.removeCallbacks(mLoadAdRunnable);
	        // (60 * 1000) / 6 = 10000 ms. removeCallbacks runs first so that repeated -2 results
	        // leave only one pending reload.
	        handler.postDelayed(mLoadAdRunnable, ((60 * 1000) / 6));
		}
	}
	
	/**
	 * 广告是否过期
	 */
	public boolean isAdExpired(long time) {
		Date now = new Date();
		// time is in epoch milliseconds. A time equal to now counts as not expired; only a
		// strictly earlier one is expired.
		if(now.getTime() > time) {  //过期
			return true;
		}
		else {     //未过期
			return false;
		}
	}
	
	/**
	 * 读取spot ad
	 */
	private void loadLocalAd() {
		// 读取sharedpreferences里面的广告数据
		SharedPreferences preferences = AdManager.getInstance().getContent().getSharedPreferences(ByteStringDecoder.decode(new byte[]{}), 0);
		String spotAd = preferences.getString(ByteStringDecoder.decode(new byte[]{}), "");
		AppLog.i(ByteStringDecoder.decode(new byte[]{}) + spotAd);
		// An empty saved value, such as the one written after an empty response, leaves the cache
		// as it was.
		if (!Tools.isEmpty(spotAd)) {
			cache.clear();
			try {
				JSONArray array = new JSONArray(spotAd);
				for (int i=0;i<array.length();i++) {
					String json = array.getString(i);
					// Entries that AdUtil cannot parse come back null and are skipped, so the
					// other items still load.
					AdItem item = AdUtil.fromJSON(json);
					if (null != item) {
						AppLog.i(ByteStringDecoder.decode(new byte[]{}) + item.getMainTitle());
						cache.add(item);
					}
				}
			} catch (JSONException e) {
				// A malformed array stops parsing here; items added before the error stay in the
				// cache.
				AppLog.e(ByteStringDecoder.decode(new byte[]{}), e);
			}
		}
	}
}
