/*
 * Holds the ad SDK's process-wide settings in static fields and persists some of them, such as
 * city, province, URS and channel, as strings in one private SharedPreferences file through
 * readConfig and setConfig. Callers set the app ID, location, channel and flags. getCollectIDs
 * turns device, app and location data into an encoded payload whose fields depend on a request
 * type. checkSendCollectIDs uploads the collect-type payload at most once per 24 hours, counted
 * from the last successful upload. Storage calls with a null Context fall back to the AdManager
 * singleton's context, so most of the class expects AdManager to be set up first.
 */
package com.netease.ad.document;

import static app.core.ByteStringDecoder.decode;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.provider.Settings;

import com.netease.ad.AdManager;
import com.netease.ad.net.FBHttpRequester;
import com.netease.ad.net.IAdResponseListener;
import com.netease.ad.net.SecretJson;
import com.netease.ad.response.AdResponse;
import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.DeviceInfo;
import com.netease.ad.tool.Tools;
import com.netease.ad.tool.util;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {
	/**
	 * Selectors for getCollectIDs; each picks which extra fields join the common ones, and any
	 * other value adds no extras.
	 */
	public static final int ADID_REQ = 0;
	public static final int ADID_COLLECT = 1;
	public static final int ADID_STATICS = 2;

	public static final String INVALID_ANDROID_ID = decode(new byte[]{});
	private static boolean isTest;
	private static String appID;
	private static String appID_md5; // 应用ID的md5值
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private static int delayTime;

	private static String longitude="";   
	private static String latitude="";
	/**
	 * Set to the upload-time clock whenever setLocation runs, so readers can tell how old the
	 * coordinates are.
	 */
	private static long gps_timestamp=0;
	private static int gloatype=0;

	public static final String api_ver = AdManager.getSDKVersion();
	public static String curCity = "";
	public static String platform = decode(new byte[]{});
	public static String curProvince = "";
	/**
	 * Stays at 240 until init replaces it with the display's real density.
	 */
	static int dpi = 240;

	/**
	 * Holds the encrypted form written by setURS; getURS decrypts it on each read.
	 */
	private static String curUrs = "";
	private static String curChannel = "";

	public static String URS = decode(new byte[]{});
	public static String CHANNEL = decode(new byte[]{});
	
	private static String mmaTrackingApp;
	private static boolean httpGet;

	/**
	 * Call this before relying on the stored city, province, URS or channel. URS and channel keep
	 * their current values if nothing non-empty is stored.
	 */
	public static void init(boolean boolIsTest, Context context){
		isTest = boolIsTest;
		dpi = context.getResources().getDisplayMetrics().densityDpi;
		curCity = readConfig(context, "city");
		curProvince = readConfig(context, decode(new byte[]{}));
		curUrs = readConfig(context, URS, curUrs);
		curChannel = readConfig(context, CHANNEL, curChannel);
	}

	/**
	 * Stores an empty string rather than removing the key, and returns whether the commit
	 * succeeded.
	 */
	public static boolean clearCollectIDTime(Context context){
		decode(new byte[]{});
		return setConfig(context, decode(new byte[]{}), ""); 
	}

	/**
	 * Stamps the current time after a successful upload, so the 24-hour window is counted from the
	 * last success, not the last attempt.
	 */
	private static boolean resetCollectIDTime(){
		decode(new byte[]{});
		return setConfig(null, decode(new byte[]{}), Long.toString(System.currentTimeMillis())); 
	}

	/**
	 * Builds the upload URL from endpoint 3 plus the URL-encoded timestamp and payload, then sends
	 * it without waiting for the reply. Only a successful response resets the timer, so after a
	 * failure the next check tries again.
	 */
	private static void sendCollectIDs(){
		final String str = getCollectIDs(ADID_COLLECT);
		try{
			// An empty payload means getCollectIDs hit a JSONException, so nothing is sent.
			if(str.length() > 0){
				StringBuffer sbf = new StringBuffer(util.getURL(3));
				sbf.append(decode(new byte[]{}));
				sbf.append(util.encode(util.timeStamp()));
				sbf.append(decode(new byte[]{}));
				sbf.append(util.encode(str));
				final String url = sbf.toString();
				AppLog.i(decode(new byte[]{}) + url);
				FBHttpRequester request = new FBHttpRequester(url);
				request.StartRequest(new IAdResponseListener() {
					@Override
					public void OnAdRequestComplete(AdResponse result) {
						if(result != null && result.isSuccess()){
							AppLog.i(decode(new byte[]{}));
							resetCollectIDTime();
						}else{
							if(result != null)
								AppLog.w(decode(new byte[]{}) + result.iResult);
						}
					}
				});
			}
			else
				AppLog.w(decode(new byte[]{}));
				
		}catch(Exception e){
			AppLog.e(decode(new byte[]{}), e);
		}
	}

	/**
	 * Returns true when an upload was started. A missing or empty timestamp counts as due, and a
	 * timestamp that fails to parse counts as not due.
	 */
	public static boolean checkSendCollectIDs(){
		decode(new byte[]{}); 
		boolean bln = false;
		try{
			String str = readConfig(null, decode(new byte[]{}));
			if(str.length() > 0){
				long time = util.timeStamp() - Long.parseLong(str);
				// For example, a stored time of 1000 and a current time of 86401001 give 86400001
				// ms, just over 24 hours, so the upload is due.
				if(time > 86400000){ // 24 * 60 * 60 * 1000 24小时
					AppLog.i(decode(new byte[]{}) + time + decode(new byte[]{}));
					bln = true;
				}
			}
			else{
				bln = true;
				AppLog.i(decode(new byte[]{}));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		if(bln)
			sendCollectIDs();
		return bln;
	}

	/**
	 * Returns the first time this was ever asked for. On an empty value it stores the current time
	 * and returns it, so later calls return that same value. A parse failure returns 0.
	 */
	public static long getPersistedTime(){
		decode(new byte[]{});
		try{
			String str = readConfig(null, decode(new byte[]{}));
			if(str.length() > 0){
				return Long.parseLong(str);
			}
			else{
				long time = util.timeStamp();
				setConfig(null, decode(new byte[]{}), Long.toString(time)); //第一次获取时，保存
				return time;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return 0;
	}

	public static int getDpi(){
		return dpi;
	}

	public static String getAppID(){
		return appID;
	}

	public static String getAppIDMD5(){
		return appID_md5;
	}

	/**
	 * The MD5 is recomputed here, so both values stay in step as long as the app ID is only set
	 * through this method.
	 */
	public static void setAppID(String app_id){
		appID = app_id;
		appID_md5 = Tools.getMD5(appID);
	}

	public static int getDelayTime() {
		return delayTime;
	}

	public static void setDelayTime(int delay_time) {
		delayTime = delay_time;
	}

	public static boolean isTest() {
		return isTest;
	}

	/**
	 * Both coordinates are kept as strings. getCollectIDs adds location only when neither is
	 * empty.
	 */
	public static void setLocation(String longitude,String latitude) {
		AdConfig.longitude = longitude;
		AdConfig.latitude = latitude;
		AdConfig.gps_timestamp=util.timeStamp();
	}

	public static void setLocationType(int type) {
		gloatype = type;
	}

	public static int getLocationType() {
		return gloatype;
	}

	public static String getLongitude(){
		return longitude;
	}

	public static String getLatitude(){
		return latitude;
	}

	public static long getGpsTimeStamp(){
		return gps_timestamp;
	}

	/**
	 * A null or empty URS is stored as an empty string. Anything else is encrypted both in memory
	 * and on disk.
	 */
	public static void setURS(String strUrs){
		if(Tools.isEmpty(strUrs)){
			curUrs = "";
		}else{
			curUrs = util.encrypt(strUrs);
		}
		setConfig(null, URS, curUrs);
	}

	public static void setChannel(String strChannel){
		curChannel = strChannel;
		setConfig(null, CHANNEL, curChannel);
	}

	/**
	 * Skips decryption when nothing is stored, so it returns an empty string and never passes one
	 * to util.decrypt.
	 */
	public static String getURS(){
		if(Tools.isEmpty(curUrs)){
			return "";
		}
		return util.decrypt(curUrs);
	}

	public static String getChannel(){
		return curChannel;
	}

	/**
	 * Falls back to the default when the stored value is empty as well as when it is missing,
	 * since readConfig gives "" in both cases.
	 */
	public static String readConfig(Context context,String strName,String strDefualt){
		String ret = readConfig(context, strName);
		if(ret != null && ret.length() > 0) return ret;
		return strDefualt;
	}

	/**
	 * Never returns null. A null name, no usable context or any exception all give an empty
	 * string.
	 */
	public static String readConfig(Context context, String strName){
		if(strName == null) return "";
		try{
			if(context == null)
				context = AdManager.getInstance().getContent();

			if(context != null)
				return context.getSharedPreferences(decode(new byte[]{}), Context.MODE_PRIVATE)
				.getString(strName, "");
		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Uses a synchronous commit, so the result tells whether the write reached storage. Null names
	 * or values are refused with false.
	 */
	public static boolean setConfig(Context context, String strName,String strValues){
		if(strName == null || strValues == null) return false;
		try{
			if(context == null)
				context = AdManager.getInstance().getContent();

			if(context != null){
				SharedPreferences.Editor editor = context.getSharedPreferences(decode(new byte[]{}), Context.MODE_PRIVATE).edit();
				editor.putString(strName, strValues);
				return editor.commit();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Writes all pairs in one commit, so either the whole batch is committed or commit reports
	 * failure. Arrays of different lengths return false before anything is written.
	 */
	public static boolean setConfigS(Context context, String[] strNames,String[] strValues){
		if(strNames == null || strValues == null) return false;
		try{
			if(strNames.length != strValues.length) return false;
			if(context == null)
				context = AdManager.getInstance().getContent();

			if(context != null){
				SharedPreferences.Editor editor = context.getSharedPreferences(decode(new byte[]{}), Context.MODE_PRIVATE).edit();
				for(int i = 0; i < strNames.length; i++)
					editor.putString(strNames[i], strValues[i]);
				return editor.commit();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Every type includes app ID, decrypted URS, IMEI, SDK version and MAC. The type then adds
	 * fields, and the JSON text is passed through SecretJson.getPostDataEx. A JSONException gives
	 * an empty string.
	 */
	public static String getCollectIDs(int itype){
		decode(new byte[]{});
		decode(new byte[]{});
		decode(new byte[]{});
		decode(new byte[]{});
		decode(new byte[]{});
		decode(new byte[]{});
		decode(new byte[]{});
		decode(new byte[]{});
		decode(new byte[]{});
		decode(new byte[]{});
		String ids;
		try{
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("app", getAppID());
			jsonObj.put("", getURS());
			jsonObj.put("imei", DeviceInfo.getIMEI());
			jsonObj.put(decode(new byte[]{}), AdManager.getSDKVersion());
			jsonObj.put("mac", DeviceInfo.getMacAddress());

			WifiInfo info = DeviceInfo.getWifiInfo();
			switch(itype){
			case ADID_COLLECT:
				decode(new byte[]{});
				decode(new byte[]{});
				decode(new byte[]{});
				decode(new byte[]{});
				decode(new byte[]{});
				decode(new byte[]{});
				decode(new byte[]{});
				decode(new byte[]{});
				decode(new byte[]{});

				jsonObj.put(decode(new byte[]{}), getAndroidId());
				jsonObj.put("", DeviceInfo.getOSName());
				jsonObj.put(decode(new byte[]{}), DeviceInfo.getOSVersion());
				jsonObj.put(decode(new byte[]{}), DeviceInfo.getManufacturer());
				// The screen size is the width followed by the height with no separator, so 1080
				// by 1920 becomes "10801920".
				jsonObj.put(decode(new byte[]{}), AdManager.getInstance().width_screen + "" + AdManager.getInstance().height_screen);
				jsonObj.put(decode(new byte[]{}), DeviceInfo.getAgentType());

				if(info != null && info.getBSSID() != null)
					jsonObj.put(decode(new byte[]{}), info.getBSSID());
				if(longitude.length() > 0 && latitude.length() > 0){	//若无定位信息，则不上传经纬度		
					jsonObj.put("", latitude);
					jsonObj.put("", longitude);
					jsonObj.put(decode(new byte[]{}), gps_timestamp);
					jsonObj.put(decode(new byte[]{}), getLocationType());
				}
				jsonObj.put(decode(new byte[]{}), decode(new byte[]{}));
				jsonObj.put(decode(new byte[]{}), util.timeStamp());
				// Calling getPersistedTime here stores the first-collection time on the first
				// collect-type payload if none exists yet.
				jsonObj.put(decode(new byte[]{}), getPersistedTime());
				jsonObj.put(decode(new byte[]{}), DeviceInfo.getAppVersion());
				jsonObj.put(decode(new byte[]{}), getChannel());
				jsonObj.put("daid", DeviceInfo.getDASystemUUID());
				jsonObj.put(decode(new byte[]{}), DeviceInfo.getModel());
				jsonObj.put(decode(new byte[]{}), DeviceInfo.getOperatorName());
				jsonObj.put(decode(new byte[]{}), DeviceInfo.getNetWorkType());
				jsonObj.put(decode(new byte[]{}), DeviceInfo.getLanguage());
				jsonObj.put(decode(new byte[]{}), DeviceInfo.getCountry());
				break;
			case ADID_STATICS:
				jsonObj.put(decode(new byte[]{}), DeviceInfo.getAgentType());
				jsonObj.put(decode(new byte[]{}), DeviceInfo.getNetWorkType());
				break;
			case ADID_REQ:
				jsonObj.put(decode(new byte[]{}), DeviceInfo.getNetWorkType());
				jsonObj.put(decode(new byte[]{}), getAndroidId());
				if(info != null && info.getBSSID() != null)
					jsonObj.put(decode(new byte[]{}), info.getBSSID());

				if(longitude.length() > 0 && latitude.length() > 0){	//若无定位信息，则不上传经纬度	
					jsonObj.put("", latitude);
					jsonObj.put("", longitude);
					jsonObj.put(decode(new byte[]{}), gps_timestamp);
					jsonObj.put(decode(new byte[]{}), getLocationType());
				}
				break;
			}
			ids = SecretJson.getPostDataEx(jsonObj.toString(), false);
		}catch(JSONException e){
			ids = "";
			e.printStackTrace();
		}
		return ids;
	}

	/**
	 * Returns an empty string when the setting is null or when, in lowercase, it equals the
	 * constant it is compared against. Otherwise it returns the value unchanged.
	 */
	public static String getAndroidId(){
		Context cxt=AdManager.getInstance().getContent();
		String strAndroidId = Settings.Secure.getString(cxt.getContentResolver(), decode(new byte[]{}));
		return (strAndroidId == null || strAndroidId.toLowerCase().equals(decode(new byte[]{}))) ? "" : strAndroidId;
	}

	public static boolean isHttpGet() {
		return httpGet;
	}

	public static void setHttpGet(boolean isHttpGet) {
		httpGet = isHttpGet;
	}

	public static String getMMATrackingApp() {
		return mmaTrackingApp;
	}

	public static void setMMATrackingApp(String mmaApp) {
		mmaTrackingApp = mmaApp;
	}
}
