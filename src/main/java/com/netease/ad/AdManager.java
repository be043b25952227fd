/*
 * Central entry point of the ad SDK: a lazily created singleton that init prepares once, before
 * any controller is used, and that destroy tears down again. Setup stores the application context
 * and screen size, configures AdConfig and logging, and loads a saved city and province or
 * requests fresh ones. Every AdController and FlexAdController made through the creat methods goes
 * into one list, so destroy can dispose of them all and the reset variant can hand back an
 * existing one. Most setters only forward values into the static AdConfig, AdHttpConfig and
 * MMATracking state. startRetry drives the retry controller built in init and can reschedule
 * itself on the main looper.
 */
package com.netease.ad;

import app.core.ByteStringDecoder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.netease.ad.document.AdConfig;
import com.netease.ad.document.AdCounter;
import com.netease.ad.document.AdHttpConfig;
import com.netease.ad.document.AdImgCache;
import com.netease.ad.document.AdSize;
import com.netease.ad.document.ImageManager;
import com.netease.ad.document.MMATracking;
import com.netease.ad.net.GetCurCityRequester;
import com.netease.ad.net.IAdResponseListener;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.GetCityResponse;
import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.Tools;
import com.netease.ad.tool.util;
import com.netease.ad.util.AdRollsCtrl;
import com.netease.ad.util.AdUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.HttpClient;

public class AdManager {
	public static final int TOAST_DURATION = 600;
	public static final String PREFERENCES_PATH = ByteStringDecoder.decode(new byte[]{});
	/** cp设置的key */
	public static final String CP_APPSET = ByteStringDecoder.decode(new byte[]{});
	public static final String PROVINCE = ByteStringDecoder.decode(new byte[]{});
	public static final String CITY = "city";
	public static final String TAG_JSAD = "JSAD";
	private static final String SDK_VERSION = ByteStringDecoder.decode(new byte[]{});
	
	public static boolean LOG_ENABLE = false;
	
	/**
	 * Created lazily by getInstance and never reset, so after destroy the same object is
	 * initialized again by the next init.
	 */
	private static AdManager instance = null;
	/**
	 * Every controller made through creatAdController or creatFlexAdController is added here; it
	 * shrinks only through removeController or when destroy clears it.
	 */
	private List<AdController> controllers = new ArrayList<AdController>();
	public int height_screen;
	public int width_screen;
	private Handler mHandler;
	/**
	 * Counts self-reposted retries from startRetry(true); it reaches at most 2 before being reset
	 * to 0.
	 */
	private int mRepeatCount = 0;
	private RetryAdController retryAdController;
	
	Context context = null;
	
	
	/**
	 * Guards the one-time setup in init; destroy sets it back to true so the next init repeats
	 * that setup.
	 */
	boolean first = true;
	
	/** 二级线程线程优先级 **/
	public int threadPriority = -1;
	
	public static AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}
	
	/** 
	 * 初始化方法，在使用广告前必须调用
	 * 
	 * @param context
	 *            上下文句柄，不能为null
	 * @param appid
	 *            网易平台申请的appid
	 */
	public void init(Context context, String appid) {
		// The block runs only on the first call after construction or destroy; later calls skip
		// straight to the counter and retry-controller steps.
		if (first) {
			
			if (context == null)
				throw new RuntimeException(ByteStringDecoder.decode(new byte[]{}));
			if (ByteStringDecoder.decode(new byte[]{}).equals(context.getPackageName())
					&& TextUtils.isEmpty(AdConfig.getMMATrackingApp())) {
				AdConfig.setMMATrackingApp("pris");
			}
			first = false;
			// Keeps the application context rather than the caller's, so the singleton does not
			// hold on to an activity; getContent returns this value and is null until this line
			// runs.
			this.context = context.getApplicationContext();
			
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			height_screen = dm.heightPixels;
			width_screen = dm.widthPixels;
			
			AdConfig.setAppID(appid);
			AppLog.init();
			
			AppLog.i(ByteStringDecoder.decode(new byte[]{}) + getSDKVersion() + ByteStringDecoder.decode(new byte[]{}) + appid + ByteStringDecoder.decode(new byte[]{}) + AdUtil.API_LEVEL);
			
			// A failed permission check is only logged and setup carries on.
			if (!AdUtil.checkPrmission(context)) {
				AppLog.e(ByteStringDecoder.decode(new byte[]{}));
			}
			AdConfig.init(false, context);
			// AdSize is initialized from the screen width in pixels, the same value stored in
			// width_screen.
			AdSize.init(context.getResources().getDisplayMetrics().widthPixels);
			
			// 获取最后一次定位的城市和省份
			AdConfig.curCity = AdManager.getInstance().getContent().getSharedPreferences(ByteStringDecoder.decode(new byte[]{}), 0).getString(CITY, "");
			AdConfig.curProvince = AdManager.getInstance().getContent().getSharedPreferences(ByteStringDecoder.decode(new byte[]{}), 0).getString(ByteStringDecoder.decode(new byte[]{}), "");
			// When a stored preference entry equals a fixed decoded value, the network lookup is
			// skipped; otherwise a GetCurCityRequester asks for the current city asynchronously.
			if (AdManager.getInstance().getContent().getSharedPreferences(ByteStringDecoder.decode(new byte[]{}), 0).getString(ByteStringDecoder.decode(new byte[]{}), "").equals(ByteStringDecoder.decode(new byte[]{}))) {
				AppLog.i(ByteStringDecoder.decode(new byte[]{}));
			} else {
				AppLog.i(ByteStringDecoder.decode(new byte[]{}));
				GetCurCityRequester requester = new GetCurCityRequester();
				requester.StartRequest(new IAdResponseListener() {
					
					@Override
					public void OnAdRequestComplete(AdResponse response) {
						if (response instanceof GetCityResponse) {
							GetCityResponse resp = (GetCityResponse) response;
							String city = resp.getCity();
							String province = resp.getProvince();
							// Only a response with at least one non-empty field replaces the
							// in-memory values and preferences; nulls become empty strings in
							// memory while the raw values are written to preferences.
							if (!Tools.isEmpty(city) || !Tools.isEmpty(province)) {
								AdConfig.curCity = city == null ? "" : city;
								AdConfig.curProvince = province == null ? "" : province;
								
								SharedPreferences.Editor editor = AdManager.getInstance().getContent().getSharedPreferences(ByteStringDecoder.decode(new byte[]{}), 0).edit();
								editor.putString(CITY, city);
								editor.putString(ByteStringDecoder.decode(new byte[]{}), province);
								editor.commit();
							}
						} else if (response != null) {
							AppLog.i(ByteStringDecoder.decode(new byte[]{}) + response.iResult);
						}
					}
				});
			}
			// When util.B_NEWAD is set, init also asks AdConfig to check and send the collected
			// IDs.
			if (util.B_NEWAD) {
				AppLog.i(ByteStringDecoder.decode(new byte[]{}));
				AdConfig.checkSendCollectIDs();
			}
			
		}
		// Runs on every init call, even repeated ones; a new RetryAdController replaces any
		// earlier one each time, so getRetryAdController returns the latest.
		AdCounter.getInstance().init();
		//retry
		retryAdController = new RetryAdController(context);
		
	}
	
	/**
	 * 销毁，当广告使用结束时使用
	 */
	public void destroy() {
		AppLog.i(ByteStringDecoder.decode(new byte[]{}) + getSDKVersion());
		try {
			
			// Destroys through a snapshot array, so a controller whose destroy changes the list
			// cannot disturb the loop; null entries are skipped and the list is cleared
			// afterwards.
			if (controllers.size() > 0) {
				AdController[] cts = new AdController[controllers.size()];
				controllers.toArray(cts);
				for (int i = 0; i < cts.length; i++) {
					if (cts[i] != null) {
						cts[i].destroy();
					}
				}
				controllers.clear();
			}
			SpotAdController.getInstance().destroy();
		} catch (Exception e) {
			AppLog.e(ByteStringDecoder.decode(new byte[]{}), e);
		}
		// A separate try block means a failure while tearing down controllers still lets the
		// counter, image manager and roll cache be cleaned up.
		try {
			AdCounter.getInstance().destroy();
			ImageManager.destroy();
			AdRollsCtrl.clear();
		} catch (Exception e) {
			AppLog.e(ByteStringDecoder.decode(new byte[]{}), e);
		}
		first = true;
	}
	
	/**
	 * 创建一个广告实例控制器
	 * 
	 * @param req
	 *            公共参数的携带
	 * @return 返回一个广告实例控制器实例
	 */
	public AdController creatAdController(HashMap<String, String> req) {
		AdController ac = new AdController();
		ac.init(req);
		controllers.add(ac);
		return ac;
	}
	
	/**
	 * Returns false for a null controller, for one that is not in the list, or if removal throws;
	 * otherwise it logs and returns true.
	 */
	public boolean removeController(AdController controller) {
		if (controller == null) {
			return false;
		}
		try {
			boolean removed = controllers.remove(controller);
			AppLog.i(ByteStringDecoder.decode(new byte[]{}) + removed);
			return removed;
		} catch (Exception e) {
			// ignore
		}
		return false;
	}
	
	/**
	 * 创建一个浮动广告实例控制器
	 * 
	 * @param req
	 *            公共参数的携带
	 * @return 返回一个广告实例控制器实例
	 */
	public FlexAdController creatFlexAdController(HashMap<String, String> req) {
		return creatFlexAdController(req, true);
	}
	
	/**
	 * 创建一个浮动广告实例控制器
	 * 
	 * @param req
	 *            公共参数的携带
	 * @return 返回一个广告实例控制器实例
	 */
	public FlexAdController creatFlexAdController(HashMap<String, String> req, boolean gbVisibleWithContainer) {
		return creatFlexAdController(req, gbVisibleWithContainer, false);
	}
	
	/**
	 * 创建一个浮动广告实例控制器
	 * 
	 * @param req
	 *            公共参数的携带
	 * @return 返回一个广告实例控制器实例
	 */
	public FlexAdController creatFlexAdController(HashMap<String, String> req, boolean gbVisibleWithContainer, boolean special) {
		// Both shorter overloads end here, with defaults of true for gbVisibleWithContainer and
		// false for special; the flex controller is registered for destroy like plain ones.
		FlexAdController fac = new FlexAdController();
		fac.init(req, gbVisibleWithContainer, special);
		controllers.add(fac);
		return fac;
	}
	
	public RetryAdController getRetryAdController() {
		return retryAdController;
	}
	
	public Context getContent() {
		return context;
	}
	
	public void setLocation(String longitude, String latitude) {
		AdConfig.setLocation(longitude, latitude);
	}
	
	public void setLocationType(int type) {
		AdConfig.setLocationType(type);
	}
	
	/**
	 * 清理本地缓存（本地广告和图片缓存）
	 * 
	 * @return 图片缓存的清理结果
	 */
	public boolean clearADCache() {
		// Also clears local ads and the roll cache, but the returned boolean reflects only the
		// image cache result.
		AppLog.i(ByteStringDecoder.decode(new byte[]{}));
		AdController.clearlocalAd();
		AdRollsCtrl.clearCache();
		return AdImgCache.clearCache();
	}
	
	/**
	 * 得到广告缓存大小
	 * 
	 * @return 广告缓存大小
	 */
	public long getADCacheSize() {
		return AdImgCache.getCacheSize();
	}
	
	/**
	 * 是否允许MMA追踪与统计
	 * 
	 * @param enable
	 *            是否允许
	 * @param appid
	 *            MMA追踪所用的AppID
	 */
	public void setMMATracking(boolean enable, String appid) {
		AppLog.i(ByteStringDecoder.decode(new byte[]{}) + enable);
		MMATracking.setTracking(enable, appid);
	}
	
	/**
	 * 是否允许MMA追踪与统计
	 * 
	 * @param enable
	 *            是否允许
	 * @param appid
	 *            MMA追踪所用的AppID
	 * @param flag
	 *            传给MMATracking的CPU标志
	 */
	public void setMMATracking(boolean enable, String appid, int flag) {
		// The CPU flag is applied before setTracking is called.
		AppLog.i(ByteStringDecoder.decode(new byte[]{}) + enable + ByteStringDecoder.decode(new byte[]{}) + flag);
		MMATracking.setCPUFlag(flag);
		MMATracking.setTracking(enable, appid);
	}
	
	/**
	 * @param urs
	 *            URS串
	 */
	public void setURS(String urs) {
		AdConfig.setURS(urs);
	}
	
	/**
	 * @param pChannel
	 *            cp渠道
	 */
	public void setChannel(String pChannel) {
		// Channel values that Tools.isEmpty reports as empty are ignored, leaving any earlier
		// channel in place.
		if (!Tools.isEmpty(pChannel)) {
			AdConfig.setChannel(pChannel);
		}
	}
	
	/**
	 * @param server
	 *            广告服务器地址
	 */
	public void setAdServer(String server) {
		if (!Tools.isEmpty(server)) {
			AdHttpConfig.setServerUrl(server);
		}
	}
	
	/**
	 * 添加HTTP请求Header,该Map值会传递给请求方法,应注意传入值的Key，Value都不为空
	 * 
	 * @param header
	 *            为空时忽略
	 */
	public void setAdGetHeader(HashMap<String, String> header) {
		if (header != null && header.size() > 0) {
			AdHttpConfig.setHttpHeaders(header);
		}
	}
	
	/**
	 * 添加HTTP请求中url?后面的param.如K=123&p=234,该Map值会传递给请求方法,应注意传入值的Key，Value都不为空
	 * 
	 * @param param
	 *            为空时忽略
	 */
	public void setAdGetParam(HashMap<String, String> param) {
		if (param != null && param.size() > 0) {
			AdHttpConfig.setHttpGetParam(param);
		}
	}
	
	/**
	 * 添加自己的httpClient
	 * 
	 * @param client
	 *            用于广告请求的httpClient
	 */
	public void setHttpClient(HttpClient client) {
		AdHttpConfig.setProxyHttpClient(client);
	}
	
	public void setOnlyWifi(boolean able) {
		AdHttpConfig.gbOnlyWifi = able;
	}
	
	public static void updateProvinceAndCity(Context c, String province, String city) {
		// Static and independent of init: it needs a non-null context and at least one non-empty
		// value, otherwise nothing changes. Nulls become empty strings in memory, while the raw
		// arguments plus a third fixed entry go to preferences.
		if (!TextUtils.isEmpty(province) || !TextUtils.isEmpty(city)) {
			if (c != null) {
				AdConfig.curProvince = province == null ? "" : province;
				AdConfig.curCity = city == null ? "" : city;
				
				// 保存省市信息到本地
				SharedPreferences.Editor e = c.getSharedPreferences(ByteStringDecoder.decode(new byte[]{}), 0).edit();
				e.putString(ByteStringDecoder.decode(new byte[]{}), province);
				e.putString(CITY, city);
				e.putString(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
				e.commit();
			}
		}
	}
	
	public AdController creatAdController(HashMap<String, String> req, boolean reset) {
		// With reset true, the first registered controller (plain or flex) whose params equal req
		// is returned instead of a new one. With reset false or no match, a new controller is
		// created and registered.
		if (reset) {
			if (controllers.size() > 0) {
				for (AdController ctr : controllers) {
					if (ctr.paramsEqual(req)) {
						return ctr;
					}
				}
			}
		}
		return creatAdController(req);
	}
	
	public static String getSDKVersion() {
		return ByteStringDecoder.decode(new byte[]{});
	}
	
	/**
	 * 设置广告使用get方式
	 * 
	 * @param b
	 *            是否使用get方式
	 */
	public static void setHttpGet(boolean b) {
		AdConfig.setHttpGet(b);
	}
	
	/**
	 * 修改统计调用时所使用的AppID
	 * 
	 * @param appID
	 *            统计所用的AppID
	 */
	public static void setMMATrackingApp(String appID) {
		AdConfig.setMMATrackingApp(appID);
	}
	
	/**
	 * 开始网络恢复自动重试加载功能
	 * 
	 * @param autoClean
	 *            true:每隔5分钟再重试一次，共再重试两次
	 */
	public void startRetry(boolean autoClean) {
		// Each call triggers the retry controller if init has created it. With autoClean the
		// method reposts itself after 5 * 60 * 1000 = 300000 ms. Trace: the count goes from 0 to 1
		// and posts, then from 1 to 2 and posts; the third call sees 2, resets it to 0 and stops,
		// giving three retries in all.
		if (retryAdController != null) {
			retryAdController.startRetry();
		}
		if (autoClean) {
			if (mRepeatCount < 2) {
				mRepeatCount += 1;
				if (mHandler == null) {
					// Created lazily on the main looper, so delayed reposts run on the UI thread
					// whatever thread called startRetry.
					mHandler = new Handler(Looper.getMainLooper());
				}
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						startRetry(true);
					}
				}, 5 * 60 * 1000);
			} else {
				mRepeatCount = 0;
			}
			
		}
	}
	
	/**
	 * 开始网络恢复自动重试加载功能,并定时再重试
	 */
	public void startRetry() {
		startRetry(true);
	}
	
	public void clean() {
		// Closes the retry controller but keeps the reference; only the next init replaces it.
		if (retryAdController != null) {
			retryAdController.close();
		}
	}
	
	public void setThreadPriority(int priority) {
		// Stored as given, without a range check; the field stays at -1 until this is called.
		this.threadPriority = priority;
	}
	
	public int getThreadPriority() {
		return threadPriority;
	}
	
	/**
	 * 已废弃，不做任何事
	 */
	@Deprecated
	public void NP(String SDKID,String appKey){
	}
}
