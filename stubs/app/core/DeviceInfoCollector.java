/* Stand-in for the MMA ad tracking SDK's device facts, which cannot be had here. */
package app.core;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/** The device facts a tracking report carries; hardware ids (MAC, IMEI) are not handed out and read as "". */
public class DeviceInfoCollector {
    public static Map<String, String> collect(Context context) {
        Map<String, String> info = new HashMap<String, String>();
        info.put("MAC", "");
        info.put("IMEI", "");
        info.put("OS", "0");
        info.put("OSVS", Build.VERSION.RELEASE);
        info.put("TERM", Build.MODEL);
        info.put("AKEY", context.getPackageName());
        return info;
    }
}
