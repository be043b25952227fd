/*
 * Keeps a cache of ad items fetched over the network and hands out one item per query. init copies
 * the request params, requires two of them to be non-empty, gets a rolls tracker for them, and can
 * post loadAd to the main-thread handler. loadAd starts a request whose OnAdRequestComplete
 * callback refills the cache under syncObj and notifies the listener. getAd filters the cache by
 * location and category, then returns the rolls tracker's next item or a rate-weighted or indexed
 * pick, and posts a reload once the server-given interval has passed. init must run before getAd,
 * because getAdItem relies on rollsItem.
 */
package com.netease.ad;

import app.core.StringDecoder;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.ad.document.AdItem;
import com.netease.ad.listener.AdUpdateListner;
import com.netease.ad.net.GetAdItemRequester;
import com.netease.ad.net.IAdResponseListener;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.GetAdItemResponse;
import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.Tools;
import com.netease.ad.util.AdRollsCtrl;
import com.netease.ad.util.RollsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdController implements IAdResponseListener {
	protected final static String LOCAL_AD_PREFERENCES = StringDecoder.decode(new byte[] {});
	protected final static String DATA_SPOT_AD = StringDecoder.decode(new byte[] {});
	
	protected AdUpdateListner adUpdateListener;
	
	/**
	 * Stays -1 until the first callback, then holds the response's iResult, or -4 when the
	 * response was null.
	 */
	protected int mReqResult = -1;
	protected int rolls_cnt = 0;
	//if rolls_cnt>0 items are served in rolls order, else each item is picked on its own
	protected List<AdItem> cache = new CopyOnWriteArrayList<AdItem>();
	protected Handler handler = null;
	protected boolean loop = true;
	/**
	 * Ten minutes in milliseconds (600000), used when the server sends no positive next time.
	 */
	protected final long DEFAULT_TIME = 10*60*1000;
	protected long intervalTime = DEFAULT_TIME;
	protected long lastLoadTime = 0;
	protected Random rand = new Random();
	protected HashMap<String, String> params = new HashMap<String, String>();
	/**
	 * Set by invalidLoadTime; the next getAdItem then clears the cache and forces a reload
	 * whatever the elapsed time.
	 */
	protected boolean mInvalidLoadTime = false;
	
	AdController() {
		
		handler = new Handler(Looper.getMainLooper());
	}
	
	@Override
	public void OnAdRequestComplete(AdResponse resp) {
		// Clearing the requester lets getAdItem schedule reloads again, since it skips them while
		// a request is pending.
		requester = null;
		if(resp!=null) {
			AppLog.d( StringDecoder.decode( new byte[] {} ) + params.get( StringDecoder.decode( new byte[] {} ) ) + StringDecoder.decode( new byte[] {} )  + params.get( StringDecoder.decode( new byte[] {} ) ) );
			mReqResult = resp.iResult;
			if(resp.iResult>=0) {
				// Only type 1 responses refill the cache and notify; other non-negative results
				// just record mReqResult.
				if(resp.getType()==1) {
					synchronized (syncObj) {
						parseAdResponce((GetAdItemResponse)resp);
					}
					if(adUpdateListener!=null) {
						adUpdateListener.onAdUpdate(this);
				    }
				}
			} else if(resp.iResult==-2)
			{
				// A -2 result drops any queued load, notifies, and retries after 5 seconds while
				// loop is still set.
				handler.removeCallbacks(mLoadAdRunnable);
				if(adUpdateListener!=null) {
					adUpdateListener.onAdUpdate(this);
			    }
				if(loop){
					handler.postDelayed(mLoadAdRunnable, 5000);
				}
			} else {
				if(adUpdateListener!=null) {
					adUpdateListener.onAdUpdate(this);
			    }
			}
		}
		else {
			mReqResult = -4;
			if(adUpdateListener!=null) {
				adUpdateListener.onAdUpdate(this);
		    }
		}
		
	}
	
	protected void parseAdResponce(GetAdItemResponse resp) {
		// Taken from the uptime clock, the same clock getAdItem uses to measure elapsed time.
		lastLoadTime = SystemClock.uptimeMillis();
		// The server's next time is in seconds, e.g. 30 becomes 30000 ms; zero or negative falls
		// back to the default.
		if(resp.getNextTime()>0)
			intervalTime = resp.getNextTime()*1000l;
		else
			intervalTime = DEFAULT_TIME;
		
		AdItem[] adItems = resp.getAdItem();
		rolls_cnt = resp.getRollsCnt();
		
		// A null or empty item array leaves the cache empty, so later getAdItem calls return null.
		cache.clear();
		if(adItems!=null&&adItems.length>0) {
			for(AdItem item:adItems) {
				cache.add(item);
			}
		}
			
		rollsItem.init(cache,resp.getAdHash(),rolls_cnt);
	}

	public AdUpdateListner getAdUpdateListener() {
		return adUpdateListener;
	}
	
	public void setAdUpdateListener(AdUpdateListner listener) {
		this.adUpdateListener = listener;
	}
	
	public void init(HashMap<String, String> params,boolean loadAd) {
		// Zero load time disables interval reloads in getAdItem until a response has been parsed.
		lastLoadTime = 0;
		loop = true;
		this.params.clear();
		this.params.putAll(params);
		cache.clear();
		
		//初始化ROLE_CONTROL
		String roleId = params.get(StringDecoder.decode( new byte[] {} ));
		String serverId = params.get(StringDecoder.decode( new byte[] {} ));
		if(Tools.isEmpty(roleId))
			throw new RuntimeException( StringDecoder.decode( new byte[] {} ) );
		if(Tools.isEmpty(serverId))
			throw new RuntimeException( StringDecoder.decode( new byte[] {} ) );
		rollsItem = AdRollsCtrl.getRolls(roleId,serverId);
		if(loadAd) {
			// Posted rather than called directly, so the request always starts from the main
			// looper.
			handler.post(new Runnable(){
	
				@Override
				public void run() {
					loadAd();
				}});
		}
	}
	
	public void init(HashMap<String, String> params) {
		init(params, true);
	}
	
	public int getReqResult() {
		return mReqResult;
	}
	
	public AdInfo getAd()
	{
	    return getAd(null);
	}
	
	public AdInfo getAd(String hash){
		// Index -2 selects a rate-weighted random pick, -1 a uniform random pick, and any other
		// value a wrapped position.
		return getAd(hash,-2);
	}
	public AdInfo getAd(String hash,int index){
		AdItem item = getAdItem(hash,index,null);
		if(item==null)
			return null;
		return new AdInfo(item);
	}
	
	public AdInfo getAd(String event, String location) {
		return getAd(event,location,-2);
	}
	
	public AdInfo getAd(String event, String location,int index){
		AdItem item = null;
		synchronized (syncObj) {
			item = getAdItem(location,index,event);
		}
		if(item==null)
			return null;
		return new AdInfo(item);
	}

	public List<AdItem> getCache() {
		return cache;
	}
	
	
	protected Object syncObj = new Object();
	protected AdItem getAdItem(String hash,int index,String event) {
		// The interval check runs only with no request pending, a non-zero interval and at least
		// one parsed response.
		if(requester==null && intervalTime!=0 && lastLoadTime!=0)
		{
			long newInterval = SystemClock.uptimeMillis()-lastLoadTime;
			if(mInvalidLoadTime||newInterval>=intervalTime)
			{
				AppLog.w( StringDecoder.decode( new byte[] {} ) + params.get( StringDecoder.decode( new byte[] {} ) ) + StringDecoder.decode( new byte[] {} ) + params.get( StringDecoder.decode( new byte[] {} ) ));
				if(mInvalidLoadTime)
				{
					cache.clear();
					mInvalidLoadTime = false;
				}
				
				handler.removeCallbacks(mLoadAdRunnable);
				if(loop)
					handler.post(mLoadAdRunnable);
			}
		}
		
		if(cache.size()==0) {
			AppLog.w( StringDecoder.decode( new byte[] {} )+ params.get( StringDecoder.decode( new byte[] {} ) ) );
			return null;
		}
		
		//if hash and event are empty then roll from all
		List<AdItem> select_items = new ArrayList<AdItem>();
		// When both keys are empty every cached item qualifies; otherwise each non-null key must
		// equal the item's category or location exactly.
		if(TextUtils.isEmpty(hash)&&Tools.isEmpty(event)) {
			select_items.addAll(cache);
		} else {
			for(AdItem item:cache) {
				boolean in = true;
				if(event!=null&&!event.equals(item.getCategory()))
					in = false;
				if(hash!=null&&!hash.equals(item.getLocation()))
					in = false;
					
				if(in) {
					select_items.add(item);
				}
			}
		}
		
		int len = select_items.size();
		if(len==0) {
			AppLog.w( StringDecoder.decode( new byte[] {} )+ params.get( StringDecoder.decode( new byte[] {} ) ) );
			return null;
		}
		// The filtered list only decides whether anything matches; the returned item comes from
		// the rolls tracker.
		if(rolls_cnt>0)
		{
			//come from rolls server with order
			return rollsItem.getLoopItem();
		}else{
			//weighted random pick by item rate
			if(index==-2) {
				// Draw 0..99 and subtract rates in order: rates 30, 50, 20 with draw 65 give 35,
				// then -15, so the second item wins. If the rates never use up the draw, nothing
				// is picked and null is returned.
				int rate = rand.nextInt(100);
				//计算选择广告命中区域
				for(int i=0;i<len;i++) {
					AdItem item = select_items.get(i);
					rate-=item.getRate();
					if(rate<=0) {
						return item;
					}
				}
				AppLog.w( StringDecoder.decode( new byte[] {} ) );
			} else {
				if(index==-1) 
					index = rand.nextInt(len);
				else{
					// Indexes past the end wrap, e.g. 7 with three items becomes 1.
					index = index>=len?index%len:index;
				}
				// Clamps negative indexes other than -1 and -2 to 0.
				index = Math.min(len-1, Math.max(0, index));
				AdItem item = select_items.get(index);
				item.setIndex(index);
				return item;
			}
		}
		return null;
	}
	
	public void destroy() {
		// With loop false, loadAd returns at once and no reload gets posted.
		loop = false;
		lastLoadTime = 0;
		handler.removeCallbacks(mLoadAdRunnable);
		if(requester!=null)
			requester.cancel(true);
		
		params.clear();
		
		synchronized (syncObj) {
			cache.clear();
			if(rollsItem!=null)
				AdRollsCtrl.remove(rollsItem);	
		}
		
		// Unregisters this controller from the manager's list.
		AdManager.getInstance().removeController(this);
	}
	
	protected Runnable mLoadAdRunnable = new Runnable(){
		public void run() {
			loadAd();
		}
	};
	
	GetAdItemRequester requester = null;
	public void loadAd() {
		AppLog.i( StringDecoder.decode( new byte[] {} ) + params.get( StringDecoder.decode( new byte[] {} ) ) + StringDecoder.decode( new byte[] {} )  + params.get( StringDecoder.decode( new byte[] {} ) ) );
		
		
		if(!loop)
			return;
		// At most one request runs; any earlier one is cancelled before a new one starts.
		if(requester!=null)
			requester.cancel(true);
		requester = new GetAdItemRequester(params);
		AppLog.d( StringDecoder.decode( new byte[] {} ) );
		requester.StartRequest(this);
	}
	protected RollsItem rollsItem = null;
	
	public static void clearlocalAd(){	
		try {
			// Blanks one key in the first preference file, then empties a second file; any
			// exception is swallowed.
			SharedPreferences userInfo = AdManager.getInstance().getContent().getSharedPreferences(StringDecoder.decode( new byte[] {} ), 0);
			SharedPreferences.Editor editor = userInfo.edit().putString(StringDecoder.decode( new byte[] {} ), "");
			editor.commit();
			
			
			SharedPreferences userInfo2 = AdManager.getInstance().getContent().getSharedPreferences( StringDecoder.decode( new byte[] {} ), 0);
			SharedPreferences.Editor editor2 = userInfo2.edit();
			editor2.clear();
			editor2.commit();
			
		} catch (Exception e) {
		
		}
	}

	public void invalidLoadTime()
	{
		mInvalidLoadTime = true;
	}

	public boolean paramsEqual(HashMap<String, String> params)
	{
		// A null argument never matches; otherwise the maps are compared entry by entry.
		if(params!=null)
			return this.params.equals(params);
		return false;
	}
}
