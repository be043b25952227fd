/*
 * Sends third-party ad monitoring pings for exposures and clicks, gated by the static bTracking
 * switch that setTracking sets. OnExpose and OnClick send one decoded monitor name to
 * TrackingManager when canEnableMMA's CPU bitmask allows it. Every other name goes to doOthers,
 * which picks a per-vendor replace method to fill URL placeholders with device values from
 * getTrackingInfo and then issues an HTTP request. Tagged requests use RetryAdHttpRequester, whose
 * listener stores a first failure in the retry DAO and deletes it after a later success. The
 * shared bHasFailed flag links those listeners to AdManager.startRetry.
 */
package com.netease.ad.document;

import app.core.DeviceInfoCollector;
import app.core.Encryptor;
import app.core.StringDecoder;
import app.core.TrackingManager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.ad.AdManager;
import com.netease.ad.db.RetryAd;
import com.netease.ad.net.AbstractAdRequester;
import com.netease.ad.net.FBHttpRequester;
import com.netease.ad.net.RetryAdHttpRequester;
import com.netease.ad.net.RetryAdHttpRequester.RequestCompleteListener;
import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.DeviceInfo;
import com.netease.ad.tool.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Monitor COMMON TOOL
 *
 */
public class MMATracking {
	public static final String TAG = StringDecoder.decode(new byte[] {});

	public static final String MMAMonitor = StringDecoder.decode(new byte[] {});

	public static final String ADMasterMonitor = StringDecoder
			.decode(new byte[] {});

	public static final String MiaoZhenMonitor = StringDecoder
			.decode(new byte[] {});

	public static final String EASYMonitor = StringDecoder.decode(new byte[] {});

	public static final String YTGMonitor = StringDecoder.decode(new byte[] {});

	public static final String AliMonitor = "";

	// 是否打开监测
	public static boolean bTracking = false;

	public static final String AdxMonitor = StringDecoder.decode(new byte[] {});

	private static final String CONFIG_URL = StringDecoder.decode(new byte[] {});

	private static boolean bMMAInit = false; // 是否初始化

	/**
	 * Does its work at most once, because bMMAInit is set here and nowhere else resets it. It
	 * returns early while tracking is off, so a later setTracking(true, ...) still initializes.
	 * cpuLabel is filled before canEnableMMA reads it. synchronized keeps two callers from both
	 * passing the bMMAInit check.
	 */
	private synchronized static void InitTrackManager(
			String strDefaultLoginUserID) {
		if (bMMAInit || !bTracking) {
			return;
		}

		cpuLabel = DeviceInfo.getCPUType();
		bMMAInit = true;

		if (canEnableMMA()) {

			// A null user id falls back to a decoded default.
			String userid = strDefaultLoginUserID != null ? strDefaultLoginUserID
					: StringDecoder.decode(new byte[] {});

			TrackingManager.getInstance().init(
					AdManager.getInstance().getContent(), userid);
			// TrackingManager debug output follows the SDK's own log level of 2 or more.
			if (AppLog.log_level >= 2) {
				TrackingManager.getInstance().setDebug(true);
			}
		}
	}

	/**
	 * Builds a device id from the IMEI. When the IMEI is empty, the id is a decoded prefix plus
	 * nextInt(999999999), which ranges from 0 to 999999998 because the bound is exclusive. For
	 * example, a draw of 42 gives prefix + "42", so each call without an IMEI yields a new id. The
	 * id then replaces the second decoded token in the URL.
	 */
	private static String replaceURL(String lpszURL) {
		String DUID;
		String imei = DeviceInfo.getIMEI();
		if (TextUtils.isEmpty(imei)) {
			Random r = new Random();
			DUID = StringDecoder.decode(new byte[] {}) + r.nextInt(999999999);
		} else {
			DUID = imei;
		}

		String pszURL = lpszURL.replace(StringDecoder.decode(new byte[] {}),
				StringDecoder.decode(new byte[] {})).replace(
				StringDecoder.decode(new byte[] {}), DUID);

		return pszURL;
	}

	public static void setTracking(boolean bRecord, String userId) {

		// The switch is stored first, since InitTrackManager does nothing while bTracking is
		// false.
		bTracking = bRecord;

		InitTrackManager(userId);
	}

	public static void OnClickList(List<Monitor> lst) {

		if (!bTracking)
			return;

		// A null or empty list sends nothing. Otherwise each Monitor's click URL is passed on with
		// the same decoded tag.
		if (lst == null || lst.size() == 0) {
			return;
		}

		for (Monitor api : lst) {
			OnClick(api.monitor, api.monitorClickUrl,
					StringDecoder.decode(new byte[] {}));
		}
	}

	public static void OnClick(String strMonitor, String strMonitorClickUrl,
			String track_build_in_tag) {

		if (!bTracking)
			return;

		// Names and URLs of length 0 or 1 are ignored, so "x" is skipped.
		if (strMonitor == null || strMonitor.length() <= 1) {
			return;
		}

		if (strMonitorClickUrl == null || strMonitorClickUrl.length() <= 1) {
			return;
		}

		AppLog.i(StringDecoder.decode(new byte[] {}) + strMonitor + " : "
				+ strMonitorClickUrl);

		// The matching name ends here even when canEnableMMA is false, so that ping is dropped
		// rather than sent through doOthers.
		if (strMonitor.equals(StringDecoder.decode(new byte[] {}))) {
			if (canEnableMMA()) {
				TrackingManager.getInstance().click(strMonitorClickUrl);
			}
			return;
		}

		doOthers(strMonitor, strMonitorClickUrl, track_build_in_tag);
	}

	public static void OnExposeList(List<Monitor> lst) {

		if (!bTracking)
			return;

		if (lst == null || lst.size() == 0) {
			return;
		}

		for (Monitor api : lst) {
			OnExpose(api.monitor, api.monitorShowUrl,
					StringDecoder.decode(new byte[] {}));
		}
	}

	public static void OnExpose(String strMonitor, String strMonitorShowUrl) {
		// A null tag makes doOthers send a plain FBHttpRequester with no retry record.
		OnExpose(strMonitor, strMonitorShowUrl, null);
	}

	public static void OnExpose(String strMonitor, String strMonitorShowUrl,
			String track_build_in_tag) {

		if (!bTracking)
			return;

		if (strMonitor == null || strMonitor.length() <= 1) {
			return;
		}

		if (strMonitorShowUrl == null || strMonitorShowUrl.length() <= 1) {
			return;
		}
		AppLog.i(StringDecoder.decode(new byte[] {}) + strMonitor + " : "
				+ strMonitorShowUrl);

		if (strMonitor.equals(StringDecoder.decode(new byte[] {}))) {
			if (canEnableMMA()) {
				TrackingManager.getInstance().expose(strMonitorShowUrl);
			}
			return;
		}

		doOthers(strMonitor, strMonitorShowUrl, track_build_in_tag);
	}

	public static void doOthers(String monitor, String lpszURL,
			String track_build_in_tag) {
		doOthers(monitor, lpszURL, track_build_in_tag, null);
	}

	public static void doOthers(String monitor, String monitorUrl) {
		doOthers(monitor, monitorUrl, null, null);
	}

	public static void doOthers(RetryAd ad) {
		// Resends a stored record and keeps its first-fail timestamp, so the listener treats it as
		// already stored.
		doOthers(ad.getMonitor(), ad.getUrl(), ad.getUrl(),
				ad.getFirstFailTimestamp());
	}

	public static void doOthers(String strMonitor, String lpszURL,
			String trackTag, String firstFailTimestamp) {

		// Names are compared case-insensitively. An unknown name returns before any request, and
		// one known name sends its URL unchanged.
		if (Tools.isEmpty(strMonitor) || Tools.isEmpty(lpszURL)) {
			return;
		}

		if (strMonitor.equalsIgnoreCase(StringDecoder.decode(new byte[] {}))) {

			lpszURL = replaceADMasterURL(lpszURL);
		} else if (strMonitor.equalsIgnoreCase(StringDecoder
				.decode(new byte[] {}))) {

			// nothing, lpszURL don't need modified.
		} else if (strMonitor.equalsIgnoreCase(StringDecoder
				.decode(new byte[] {}))) {

			lpszURL = replaceMiaoZhenURL(lpszURL);

		} else if (strMonitor.equalsIgnoreCase(StringDecoder
				.decode(new byte[] {}))) {
			lpszURL = replaceYTGURL(lpszURL);
		} else if (strMonitor.equalsIgnoreCase("")) {
			lpszURL = replaceAliURL(lpszURL);
		} else if (strMonitor.equalsIgnoreCase(StringDecoder
				.decode(new byte[] {}))) {
			lpszURL = replaceAdxURL(lpszURL);
		} else {
			// unknown monitor, nothing to request.
			return;
		}

		AbstractAdRequester requester = null;
		// With no tag, the request is fire-and-forget. With a tag, the request carries a RetryAd
		// holding the URL after placeholder replacement, so a later retry sends the same filled-in
		// values.
		if (TextUtils.isEmpty(trackTag)) {
			requester = new FBHttpRequester(lpszURL);
		} else {
			RetryAd retryAdDocument = new RetryAd(strMonitor, lpszURL, trackTag,
					firstFailTimestamp);
			RequestCompleteListener listener = new RequestCompleteListener() {

				@Override
				public void onRequestSuccess(RetryAd result) {
					// Only a record that already has a timestamp came from storage, so only that
					// record is deleted on success.
					if (!TextUtils.isEmpty(result.getFirstFailTimestamp())) {
						AdManager
								.getInstance()
								.getRetryAdController()
								.getDao()
								.deleteItem(result);
					}
					// The first success after a stored failure clears the flag and has
					// AdManager.startRetry resend what is stored.
					if (bHasFailed) {
						bHasFailed = false;
						AdManager.getInstance().startRetry();
					}
					AppLog.i(StringDecoder.decode(new byte[] {}) + result);
				}

				@Override
				public void onRequestFailure(RetryAd failResult) {
					// Only a record without a timestamp is stored, stamped with the current
					// milliseconds, and it sets bHasFailed. A failing record that already has a
					// timestamp adds no duplicate row.
					if (TextUtils.isEmpty(failResult.getFirstFailTimestamp())) {
						failResult.setFirstFailTimestamp(""
								+ System.currentTimeMillis());

						AdManager.getInstance().getRetryAdController()
								.getDao().addItem(failResult);
						bHasFailed = true;
					}
					AppLog.i(StringDecoder.decode(new byte[] {}) + failResult);
				}
			};
			requester = new RetryAdHttpRequester(lpszURL, retryAdDocument,
					listener);
		}
		requester.StartRequest(null);
	}

	/**
	 * Set when a fresh failure is stored, and cleared by a success in either listener.
	 */
	private static boolean bHasFailed = false;

	/**
	 * Resends one stored record. On success it deletes the record and clears bHasFailed without
	 * calling startRetry. On failure it only logs, so the record stays stored.
	 */
	public static void uploadRetryAds(RetryAd retryAd) {
		RequestCompleteListener listener = new RequestCompleteListener() {

			@Override
			public void onRequestSuccess(RetryAd result) {
				if (!TextUtils.isEmpty(result.getFirstFailTimestamp())) {
					AdManager.getInstance().getRetryAdController().getDao()
							.deleteItem(result);
				}

				bHasFailed = false;

				AppLog.i(StringDecoder.decode(new byte[] {}) + result);
			}

			@Override
			public void onRequestFailure(RetryAd failResult) {
				AppLog.i(StringDecoder.decode(new byte[] {}) + failResult);
			}
		};
		AbstractAdRequester requester = new RetryAdHttpRequester(
				retryAd.getUrl(), retryAd, listener);
		requester.StartRequest(null);
	}

	private static void ensureValueNotNull(Map<String, String> info) {
		// Null values become "" in place, so Uri.encode never receives null during substitution.
		for (String key : info.keySet()) {
			String value = info.get(key);
			if (value == null)
				info.put(key, "");
		}
	}

	private static Map<String, String> filterEmptyValue(Map<String, String> info) {
		// Builds a new map holding only non-empty values and leaves the input unchanged.
		Map<String, String> t = new HashMap<String, String>();
		for (String key : info.keySet()) {
			String value = info.get(key);
			if (!TextUtils.isEmpty(value))
				t.put(key, value);
		}
		return t;
	}

	/**
	 * ADMaster监测替换
	 */
	public static String replaceADMasterURL(String mmURL) {
		// Starts from getTrackingInfo and overrides some fields with blanks or the IP. For each
		// key, it replaces the pattern decoded prefix + key + "__" with the URL-encoded value; for
		// example, MAC "A1B2" fills prefix + "MAC__". If any step throws, the URL is returned as
		// far as it was replaced.
		String result = mmURL;
		try {
			Context cotext = AdManager.getInstance().getContent();
			Map<String, String> info = getTrackingInfo(cotext);
			info.put("DUID", "");
			info.put("OUID", "");
			info.put("IDFA", "");
			info.put(StringDecoder.decode(new byte[] {}), "");
			info.put("", "");
			info.put(StringDecoder.decode(new byte[] {}), "");
			info.put("", DeviceInfo.getIp(cotext));
			ensureValueNotNull(info);
			for (String key : info.keySet()) {
				String from = StringDecoder.decode(new byte[] {}) + key + "__";
				// Uri.encode percent-escapes $ and \, so replaceAll cannot read the value as a
				// group reference.
				String to = Uri.encode(info.get(key));
				result = result.replaceAll(from, to);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * miaozhen替换
	 */
	@SuppressWarnings("unused")
	public static String replaceMiaoZhenURL(String mmURL) {
		// Uses the same substitution as replaceADMasterURL. MAC1 here is the raw MAC from
		// DeviceInfo and is not encrypted, and APP comes from AdConfig.
		String result = mmURL;
		try {
			Context cotext = AdManager.getInstance().getContent();
			Map<String, String> info = getTrackingInfo(cotext);
			info.put("", DeviceInfo.getIp(cotext));
			info.put("IDFA", "");
			info.put(StringDecoder.decode(new byte[] {}), "");
			info.put(StringDecoder.decode(new byte[] {}),
					DeviceInfo.getAndroidId(cotext));
			info.put("MAC1", DeviceInfo.getMacAddress());
			info.put("DUID", "");
			info.put("APP", AdConfig.getMMATrackingApp());
			info.put(StringDecoder.decode(new byte[] {}), "");
			info.put("", "");
			info.put("POS", "");
			info.put("AAID", "");
			ensureValueNotNull(info);
			for (String key : info.keySet()) {
				String from = StringDecoder.decode(new byte[] {}) + key + "__";
				String to = Uri.encode(info.get(key));
				result = result.replaceAll(from, to);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * ytg替换
	 */
	@SuppressWarnings("unused")
	public static String replaceYTGURL(String mmURL) {
		// Adds the IP, Android id, raw MAC1, the SIM operator, a "wifi" or "wwan" network label
		// and the current time in milliseconds.
		String result = mmURL;
		try {
			Context cotext = AdManager.getInstance().getContent();
			Map<String, String> info = getTrackingInfo(cotext);
			info.put("", DeviceInfo.getIp(cotext));
			info.put("AAID", "");
			info.put("IDFA", "");
			info.put(StringDecoder.decode(new byte[] {}), "");
			info.put(StringDecoder.decode(new byte[] {}),
					DeviceInfo.getAndroidId(cotext));
			info.put("MAC1", DeviceInfo.getMacAddress());
			info.put("DUID", "");
			info.put("APP", AdConfig.getMMATrackingApp());
			info.put("", "");
			info.put("MURS", "");
			info.put("", "1");
			boolean bwifi = DeviceInfo.getWifi(cotext);
			info.put("", bwifi ? "wifi" : "wwan");
			info.put("", DeviceInfo.getSimOperator(cotext));
			// The time is taken at substitution, which happens before the RetryAd is built, so a
			// retry keeps this first value.
			info.put("TIME", String.valueOf(System.currentTimeMillis()));
			ensureValueNotNull(info);
			for (String key : info.keySet()) {
				String from = StringDecoder.decode(new byte[] {}) + key + "__";
				String to = Uri.encode(info.get(key));
				result = result.replaceAll(from, to);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Adx替换
	 */
	@SuppressWarnings("unused")
	public static String replaceAdxURL(String mmURL) {
		String result = mmURL;
		try {
			Context cotext = AdManager.getInstance().getContent();
			Map<String, String> info = getTrackingInfo(cotext);
			info.put(StringDecoder.decode(new byte[] {}),
					DeviceInfo.getAndroidId(cotext));
			// A null MAC makes toUpperCase throw, and the catch then returns the URL unchanged.
			info.put("MAC1", DeviceInfo.getMacAddress().toUpperCase());
			String[] encryption = { StringDecoder.decode(new byte[] {}),
					"MAC1" };
			// Only non-empty values are encrypted. Empty or missing ones later become "" through
			// ensureValueNotNull.
			for (String key : encryption) {
				String value = info.get(key);
				if (!TextUtils.isEmpty(value)) {
					String result2 = Encryptor.encrypt(value);
					info.put(key, result2);
				}
			}
			ensureValueNotNull(info);
			for (String key : info.keySet()) {
				String from = StringDecoder.decode(new byte[] {}) + key + "__";
				String to = Uri.encode(info.get(key));
				result = result.replaceAll(from, to);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Ali替换
	 */
	@SuppressWarnings("unused")
	public static String replaceAliURL(String mmURL) {
		String result = mmURL;
		try {
			Context cotext = AdManager.getInstance().getContent();
			// Substitutes the base info plus the Android id.
			Map<String, String> info = getTrackingInfo(cotext);
			info.put(StringDecoder.decode(new byte[] {}),
					DeviceInfo.getAndroidId(cotext));
			ensureValueNotNull(info);
			for (String key : info.keySet()) {
				String from = StringDecoder.decode(new byte[] {}) + key + "__";
				String to = Uri.encode(info.get(key));
				result = result.replaceAll(from, to);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 收集监控的公用基础信息 Common Tracking Info
	 */
	public static Map<String, String> getCommonTrackingInfo() {
		// Starts as an empty map, so a failure returns whatever was collected, with empty values
		// dropped.
		Map<String, String> info = new HashMap<String, String>();
		try {
			Context cotext = AdManager.getInstance().getContent();
			info = getTrackingInfo(cotext);
			info.put(StringDecoder.decode(new byte[] {}),
					DeviceInfo.getAndroidId(cotext));
			info.put("MAC1", DeviceInfo.getMacAddress());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return filterEmptyValue(info);
	}

	/** 收集监控的基础信息 */
	public static Map<String, String> getTrackingInfo(Context context) {
		Map<String, String> info = new HashMap<String, String>();
		// If the collector throws, the map stays empty but the MAC still gets added. Normalizing
		// runs before encryption: "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF", and that string is
		// what Encryptor receives.
		try {
			info = DeviceInfoCollector.collect(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String macaddress = DeviceInfo.getMacAddress();
		if (!TextUtils.isEmpty(macaddress)) {
			info.remove("MAC");
			info.put("MAC", macaddress.replaceAll(":", "").toUpperCase());
		}

		String[] encryption = { "MAC", "IMEI" };
		for (String key : encryption) {
			String value = info.get(key);
			if (!TextUtils.isEmpty(value)) {
				String result = Encryptor.encrypt(value);
				info.put(key, result);
			}
		}
		return info;
	}

	/**
	 * Bitmask of CPU types allowed to use TrackingManager, with a default of 1. canEnableMMA tests
	 * bit 1, 2 or 4.
	 */
	private static int CPUTYPE_Flag = 1;
	private static String cpuLabel = "";

	public static void setCPUFlag(int cPUTYPE_Flag) {
		CPUTYPE_Flag = cPUTYPE_Flag;

		AppLog.i(StringDecoder.decode(new byte[] {}) + CPUTYPE_Flag);
	}

	protected static boolean canEnableMMA() {
		// bit of the current CPU type, tested against CPUTYPE_Flag
		int currentCPUTYPE_Flag = 1;
		try {
			if (!cpuLabel.contains("")) {
				if (cpuLabel.contains("")) {
					currentCPUTYPE_Flag = 2;
				} else if (cpuLabel.contains("mips")) {
					currentCPUTYPE_Flag = 4;
				}
			}
		} catch (Exception e) {
			currentCPUTYPE_Flag = 1;
		}

		// If the current type gives 4 and the flag is 1, then 4 & 1 = 0 and the result is false. A
		// flag of 5 gives 4, so the result is true.
		if ((currentCPUTYPE_Flag & CPUTYPE_Flag) == 0) {
			return false;
		}
		return true;
	}

}
