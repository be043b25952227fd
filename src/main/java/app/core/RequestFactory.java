/*
 * Builds HTTP POST requests for sending user feedback as a URL-encoded form and for uploading a
 * single file as a multipart body, and writes device, screen and network diagnostics to Logger2.
 * Each factory method is static and independent: it makes an HttpRequest3 with a URL from
 * StringDecoder, attaches headers or a body, and returns the request unsent for the caller to
 * execute. The feedback form mixes caller text with device details from Build, DeviceInfo3,
 * ScreenScale and AppStorage. collectDeviceInfo shares nothing with the factories except Logger2,
 * and uses formatIp to render the packed integer addresses that DhcpInfo returns.
 */
package app.core;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.netease.cartoonreader.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 创建各种请求的工厂方法。
 */
public class RequestFactory {

    /**
     * Pairs are added in a fixed order: user id, timestamp, device info, contact, the optional
     * ad-click pair, theme, then the optional referrer and extra pairs. A null adClick or
     * startFeedback leaves its pairs out entirely.
     */
    @Nullable
    public static HttpRequest3 createFeedbackRequest(@Nullable Context context, long userid, long now,
                                                     String contact, @NonNull String adClick, String feedbackText,
                                                     @NonNull String startFeedback) {
        String url = StringDecoder.decode(new byte[]{});
        HttpRequest3 request = new HttpRequest3(url, HttpMethod.POST);
        request.addHeader(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        // The second header carries the device model string as reported by Build.MODEL.
        request.addHeader(StringDecoder.decode(new byte[]{}), Build.MODEL);
        String scale = DeviceInfo3.getScreenResolution(context);
        String sdkVersion = StringDecoder.decode(new byte[]{}) + Build.VERSION.RELEASE;
        String osType = StringDecoder.decode(new byte[]{});
        String appVersion = DeviceInfo3.getAppVersion(context);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        BasicNameValuePair userIdPair = new BasicNameValuePair(StringDecoder.decode(new byte[]{}), String.valueOf(userid));
        BasicNameValuePair timeStampPair = new BasicNameValuePair(StringDecoder.decode(new byte[]{}), String.valueOf(now));
        // The value joins screen resolution, the prefixed OS release and the OS type with
        // semicolons, while appVersion is appended straight after osType with no separator.
        BasicNameValuePair deviceInfoPair = new BasicNameValuePair(StringDecoder.decode(new byte[]{}), scale + ";" + sdkVersion + ";" + osType + appVersion);
        BasicNameValuePair moreInfoPair = new BasicNameValuePair(StringDecoder.decode(new byte[]{}), contact);
        params.add(userIdPair);
        params.add(timeStampPair);
        params.add(deviceInfoPair);
        params.add(moreInfoPair);
        if (adClick != null) {
            // The ad-click label is suffixed with the screen scale in parentheses; for example
            // adClick "a" with a scale of 2 gives "a(2)".
            String value = adClick + "(" + ScreenScale.getScale(context) + ")";
            BasicNameValuePair adClickPair = new BasicNameValuePair(StringDecoder.decode(new byte[]{}), value);
            params.add(adClickPair);
        }
        // The theme joins the feedback text, a localized contact line built from a format resource
        // with contact substituted, a decoded separator and the app's files directory path.
        String theme = feedbackText + " " + context.getString(R.string.feedback_contact_people_format_text, contact) + StringDecoder.decode(new byte[]{}) + AppStorage.getFilesDirPath(context);
        BasicNameValuePair themePair = new BasicNameValuePair(StringDecoder.decode(new byte[]{}), theme);
        params.add(themePair);
        // The referrer pair and the extra pair are only ever added together.
        if (startFeedback != null) {
            BasicNameValuePair referrerPair = new BasicNameValuePair(StringDecoder.decode(new byte[]{}), startFeedback);
            params.add(referrerPair);
            String extraText = StringDecoder.decode(new byte[]{});
            BasicNameValuePair extraPair = new BasicNameValuePair(StringDecoder.decode(new byte[]{}), extraText);
            params.add(extraPair);
        }
        // If the charset is rejected, the trace is printed and the request is still returned, just
        // with no entity set.
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, StringDecoder.decode(new byte[]{}));
            request.setEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * oldLog stays null when Logger2 reports that the named log does not exist, and that null is
     * what is handed to FilePart; Logger2 records which branch ran.
     */
    @Nullable
    public static HttpRequest3 createLogRequest() {
        String url = StringDecoder.decode(new byte[]{});
        HttpRequest3 request = new HttpRequest3(url, HttpMethod.POST);
        String oldLogFiles = StringDecoder.decode(new byte[]{});
        File oldLog = null;
        if (Logger2.exists(oldLogFiles)) {
            oldLog = Logger2.getFile(oldLogFiles);
            Logger2.write(StringDecoder.decode(new byte[]{}), oldLog.toString());
        } else {
            Logger2.write(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
        FilePart logFilePart = null;
        try {
            // On FileNotFoundException the trace is printed and logFilePart stays null, yet the
            // multipart body is still built from that one-element array.
            logFilePart = new FilePart(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), oldLog, StringDecoder.decode(new byte[]{}), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        request.setBody(new MultipartBody(new Part[]{logFilePart}));
        return request;
    }

    /**
     * Same single-part upload as createLogRequest, but for a caller-supplied path and with no
     * existence check or logging.
     */
    @Nullable
    public static HttpRequest3 createFileRequest(@Nullable String filePath) {
        String url = StringDecoder.decode(new byte[]{});
        HttpRequest3 request = new HttpRequest3(url, HttpMethod.POST);
        File oldLog = new File(filePath);
        FilePart logFilePart = null;
        try {
            logFilePart = new FilePart(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), oldLog, StringDecoder.decode(new byte[]{}), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        request.setBody(new MultipartBody(new Part[]{logFilePart}));
        return request;
    }

    /**
     * Any exception ends the method silently, so the log may hold only the entries written before
     * the failure. getAllByName may block on a network lookup, and on the main thread Android
     * throws NetworkOnMainThreadException, which the catch below would swallow.
     */
    public static void collectDeviceInfo(@Nullable Context context) {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}));
            wm.getDefaultDisplay().getMetrics(metrics);
            // Most fields are joined with empty strings, so adjacent numbers run together; a width
            // of 1080 and a height of 1920 become "10801920".
            String screenInfo = "" + metrics.widthPixels + "" + metrics.heightPixels + "" + metrics.density + StringDecoder.decode(new byte[]{}) + metrics.densityDpi + "" + metrics.scaledDensity + "" + metrics.xdpi + "" + metrics.ydpi;
            Logger2.write(StringDecoder.decode(new byte[]{}), screenInfo);
            InetAddress[] dns = InetAddress.getAllByName(StringDecoder.decode(new byte[]{}));
            if (dns != null) {
                for (InetAddress add : dns) {
                    if (add != null) {
                        Logger2.log(StringDecoder.decode(new byte[]{}), "" + add.getHostAddress());
                    }
                }
            }
            // WifiManager is obtained from the application context rather than from the passed
            // context itself.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                DhcpInfo addressInfo = wifiManager.getDhcpInfo();
                if (addressInfo != null) {
                    // DhcpInfo packs each IPv4 address into an int with the first octet in the
                    // lowest byte, which is the order formatIp reads.
                    Logger2.log("dns1", formatIp(addressInfo.dns1));
                    Logger2.log("dns2", formatIp(addressInfo.dns2));
                    Logger2.log(StringDecoder.decode(new byte[]{}), formatIp(addressInfo.ipAddress));
                    Logger2.log(StringDecoder.decode(new byte[]{}), formatIp(addressInfo.serverAddress));
                    Logger2.log(StringDecoder.decode(new byte[]{}), formatIp(addressInfo.gateway));
                }
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Reads bytes from lowest to highest, and each mask keeps the value in 0–255 even for negative
     * ints. For example, 0x0101A8C0 gives 192.168.1.1.
     */
    private static String formatIp(int i) {
        return ( i & 0xff) + "." + ((i >> 8 ) & 0xff) + "." + ((i >> 16 ) & 0xff) + "." + ( i >> 24 & 0xff) ;
    }
}
