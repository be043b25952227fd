/*
 * Reads the active connection from ConnectivityManager and reports it either as a label or as
 * Wi‑Fi and mobile booleans. getNetworkType returns NETWORK_LABEL_3 when there is no usable
 * network or the type is neither Wi‑Fi nor mobile, and WIFI for Wi‑Fi. For mobile it sorts the
 * subtype into one of the other labels. isWifiConnected checks the type only, while
 * isMobileConnected also requires isConnected.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

	private static final String WIFI = "WIFI";
    private static final int GSM_SUBTYPE = 16;
    private static final int TD_SCDMA_SUBTYPE = 17;
    private static final int IWLAN_SUBTYPE = 18;
    private static final String NETWORK_LABEL_1 = "";
    private static final String NETWORK_LABEL_2 = "";
    private static final String NETWORK_LABEL_3 = "";
    private static final String NETWORK_LABEL_4 = "";
    private static final String NETWORK_LABEL_5 = "";

	/**
	 * Requires the context to return a ConnectivityManager; the result is null when no network is
	 * active, which every caller here checks.
	 */
	public static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
			.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager.getActiveNetworkInfo();
	}

	public static String getNetworkType(Context context) {
		NetworkInfo networkInfo = getActiveNetwork(context);
		// A missing or unavailable network returns the same label as the final fall-through for
		// types other than Wi‑Fi or mobile.
		if (networkInfo == null || !networkInfo.isAvailable()) {
			return NETWORK_LABEL_3;
		}

		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return WIFI;
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			switch (networkInfo.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case GSM_SUBTYPE:
					return NETWORK_LABEL_1;

				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TD_SCDMA_SUBTYPE:
					return NETWORK_LABEL_2;

				case TelephonyManager.NETWORK_TYPE_LTE:
				case IWLAN_SUBTYPE:
					return NETWORK_LABEL_4;

				default:
					{
						// Unknown subtypes fall back to the subtype name. "TD-SCDMA", or a name
						// equal ignoring case to NETWORK_LABEL_1 or NETWORK_LABEL_2, maps to
						// NETWORK_LABEL_2; anything else maps to NETWORK_LABEL_5.
						String subtypeName = networkInfo.getSubtypeName();
						if (subtypeName.equalsIgnoreCase("TD-SCDMA")
							|| subtypeName.equalsIgnoreCase(NETWORK_LABEL_1)
							|| subtypeName.equalsIgnoreCase(NETWORK_LABEL_2)) {
							return NETWORK_LABEL_2;
						} else {
							return NETWORK_LABEL_5;
						}
					}
			}
		}
		return NETWORK_LABEL_3;
	}

	/**
	 * Unlike isMobileConnected, this does not call isConnected and decides from the active
	 * network's type alone; a null manager or no active network gives false.
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
			}
		}
		return false;
	}

	public static boolean isMobileConnected(Context context) {
		NetworkInfo networkInfo = getActiveNetwork(context);
		return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** Makes sure the app's network monitor watches the connectivity changes from now on. */
	public static void updateNetworkState(Context context) {
		NetworkMonitor.getInstance().register(context);
	}
}
