/*
 * Collects device facts and joins them into one string of segments, each closed by a semicolon:
 * screen size, URL-encoded model, OS version, device id, network and app names, and memory
 * figures. init stores the activity and the screen size in static fields, and buildQueryString
 * reads those fields, so init must run first. Each encoded getter starts from a decoded default
 * and returns it unchanged if encoding throws, after printing the stack trace. The IP lookup takes
 * the Wi-Fi address or, on mobile data, scans the network interfaces, and otherwise returns
 * "fail".
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;

import com.netease.avg.sdk.NTAvg;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;

public class DeviceInfo2 {
    /**
     * Set by init from the default display; until then they are 0, and buildQueryString appends 0.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Used for the memory queries in buildQueryString; it is null until init runs.
     */
    public static Activity activity;

    public static void init(Activity activity) {
        DeviceInfo2.activity = activity;
        // The size is read once, here, so a later change of display size shows up only after init
        // runs again.
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        screenWidth = defaultDisplay.getWidth();
        screenHeight = defaultDisplay.getHeight();
    }


    public static String getEncodedNetworkName() {
        // The decoded default is kept if SystemInfo or URLEncoder throws; the second decode
        // supplies the encoding name that URLEncoder.encode needs.
        String value = TaskScheduleImpl.decode(new byte[]{});
        try {
            value = URLEncoder.encode(SystemInfo.getNetworkName(), TaskScheduleImpl.decode(new byte[]{}));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static String getEncodedAppName() {
        // Same pattern as getEncodedNetworkName, applied to the app name.
        String value = TaskScheduleImpl.decode(new byte[]{});
        try {
            value = URLEncoder.encode(SystemInfo.getAppName(), TaskScheduleImpl.decode(new byte[]{}));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static String getIpAddress2(Context context) {
        // "fail" is also the result for an inactive network, for any network type other than Wi-Fi
        // or mobile, and after an exception.
        String bestIp = "fail";
        try {
            // The service is looked up by a decoded name and cast. A failed cast or a null manager
            // is caught by the outer catch, which leaves "fail".
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(TaskScheduleImpl.decode(new byte[]{}));
            NetworkInfo active = cm.getActiveNetworkInfo();
            if (active != null && active.isConnected()) {
                if (active.getType() == ConnectivityManager.TYPE_WIFI) {
                    WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wm.getConnectionInfo();
                    // 获取32位整型IP地址
                    int ipAddress = info.getIpAddress();
                    // WifiInfo gives the IPv4 address as an int with the first octet in the lowest
                    // byte, and formatIp reverses that.
                    bestIp = formatIp(ipAddress);
                } else if (active.getType() == ConnectivityManager.TYPE_MOBILE) {
                    try {
                        // Every interface and address is walked without breaking out, so the last
                        // non-loopback IPv4 address found wins; IPv6 addresses are skipped.
                        for (Enumeration<NetworkInterface> en = NetworkInterface
                                .getNetworkInterfaces(); en.hasMoreElements(); ) {
                            NetworkInterface intf = en.nextElement();
                            for (Enumeration<InetAddress> enumIpAddr = intf
                                    .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                                InetAddress inetAddress = enumIpAddr.nextElement();
                                if (!inetAddress.isLoopbackAddress()
                                        && inetAddress instanceof Inet4Address) {
                                    bestIp = inetAddress.getHostAddress();
                                }
                            }
                        }
                    } catch (SocketException ex) {
                        ex.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
        }
        // Catches an empty host address, so callers get either a non-empty address or "fail".
        if (TextUtils.isEmpty(bestIp)) {
            return "fail";
        }
        return bestIp;
    }


    // the lowest byte holds the first octet of the address
    public static String formatIp(int ip) {
        // Shift binds tighter than &, so each term is (ip >> n) & 0xFF and stays in 0 to 255 even
        // when ip is negative. Example: 0x0101A8C0 gives 192.168.1.1.
        return (ip & 0xFF) + "." + (0xFF & ip >> 8) + "."
                + (0xFF & ip >> 16) + "." + (0xFF & ip >> 24);
    }

    public static String getEncodedModel() {
        String value = TaskScheduleImpl.decode(new byte[]{});
        try {
            value = URLEncoder.encode(Build.MODEL, TaskScheduleImpl.decode(new byte[]{}));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static String getEncodedDeviceId() {
        String value = TaskScheduleImpl.decode(new byte[]{});
        try {
            value = URLEncoder.encode(NTAvg.sDeviceId, TaskScheduleImpl.decode(new byte[]{}));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static String getEncodedOsVersion() {
        String value = TaskScheduleImpl.decode(new byte[]{});
        try {
            value = URLEncoder.encode(Build.VERSION.RELEASE, TaskScheduleImpl.decode(new byte[]{}));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }


    public static String buildQueryString() {


        // Each segment is a decoded label followed by its value. The network and app names share
        // one segment with nothing between them. Memory figures are queried through the stored
        // activity at call time, while the screen sizes are whatever init last stored.
        StringBuilder sb = new StringBuilder();
        sb.append(TaskScheduleImpl.decode(new byte[]{})).append(getEncodedModel()).append(";").append(TaskScheduleImpl.decode(new byte[]{})).append(getEncodedNetworkName())
                .append(getEncodedAppName())
                .append(";").append(TaskScheduleImpl.decode(new byte[]{})).append(getEncodedDeviceId())
                .append(";").append(TaskScheduleImpl.decode(new byte[]{})).append(screenHeight)
                .append(";").append(TaskScheduleImpl.decode(new byte[]{})).append(screenWidth)
                .append(";").append(TaskScheduleImpl.decode(new byte[]{})).append(TaskScheduleImpl.decode(new byte[]{}))
                .append(";").append(TaskScheduleImpl.decode(new byte[]{})).append(DeviceInfo2.getEncodedOsVersion()).
                append(";").append(TaskScheduleImpl.decode(new byte[]{})).append(NTAvg.SDKVERSION)
                .append(";").append(TaskScheduleImpl.decode(new byte[]{})).append(NTAvg.mAppChannel)
                .append(";").append(TaskScheduleImpl.decode(new byte[]{})).append(NTAvg.mAppChannel)
                .append(";").append(TaskScheduleImpl.decode(new byte[]{})).append(NTAvg.mAppChannel)
                .append(";").append(TaskScheduleImpl.decode(new byte[]{})).append(DeviceMemory.getAvailableRamMb(activity))
                .append(";").append(TaskScheduleImpl.decode(new byte[]{})).append(DeviceMemory.getUsedRamMb(activity))
                .append(";").append(TaskScheduleImpl.decode(new byte[]{})).append(DeviceMemory.getHeapTotalMbChecked(activity)).append(";").append(TaskScheduleImpl.decode(new byte[]{})).append(DeviceMemory.getCachedTotalRam())
                .append(";").append(TaskScheduleImpl.decode(new byte[]{})).append(NTAvg.SDKVERSION);


        return sb.toString();
    }
}
