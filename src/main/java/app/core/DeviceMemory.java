/*
 * Static helpers for memory figures, each returning -1 on failure: a total parsed from a text
 * file's first line, available memory from ActivityManager, the difference of the two, and the
 * Java heap size from Runtime. Also holds a string rewriter keyed on the session environment and a
 * runtime-permission check.
 */
package app.core;

import android.os.Build;

import com.netease.avg.sdk.NTAvg;

import java.io.BufferedReader;
import java.io.FileReader;

public class DeviceMemory {
    /**
     * Holds the last result of getCachedTotalRam. Values of 0 or -1 are not reused, so failed
     * reads are retried.
     */
    static int cachedTotalRam = 0;

    public static int getCachedTotalRam() {
        if (cachedTotalRam > 0) {
            return cachedTotalRam;
        }
        String path = ByteStringDecoder.decode(new byte[]{});
        int result = -1;
        try {
            FileReader localFileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(localFileReader, 8192);
            String firstLine = br.readLine().split("")[1];
            br.close();
            if (firstLine != null) {
                // The second token of the first line is parsed as a float, divided by 1024 and
                // rounded up: 2049 gives 3.
                result = (int) Math.ceil(new Float(Float.valueOf(firstLine).floatValue() / 1024.0f).doubleValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cachedTotalRam = result;
        return result;
    }

    public static int getTotalRam() {
        String path = ByteStringDecoder.decode(new byte[]{});
        int result = -1;
        try {
            FileReader localFileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(localFileReader, 8192);
            String firstLine = br.readLine().split("")[1];
            br.close();
            if (firstLine != null) {
                // Same read as getCachedTotalRam, but divided by 1048576 before rounding up, and
                // not cached.
                result = (int) Math.ceil(new Float(Float.valueOf(firstLine).floatValue() / 1048576.0f).doubleValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String sanitize(String raw) {
        // Environment 0 skips the literal replacement, while 1 and any other value each use their
        // own pair. The regex replacement then runs unless NTAvg.sIsTest is set.
        if (SessionStore.getEnvironment() != 0) {
            if (SessionStore.getEnvironment() == 1) {
                raw = raw.replace(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
            } else {
                raw = raw.replace(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
            }
        }
        if (!NTAvg.sIsTest) {
            return raw.replaceAll(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
        }
        return raw;
    }

    public static boolean ensurePermission(android.app.Activity activity) {
        // Runtime permissions start at API 23, so older releases report granted.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        String perm = ByteStringDecoder.decode(new byte[]{});
        // 0 is PackageManager.PERMISSION_GRANTED.
        if (activity.checkSelfPermission(perm) == 0) {
            return true;
        }
        // Returns false at once; the outcome arrives later through the activity's
        // permission-result callback with request code 1.
        activity.requestPermissions(new String[]{}, 1);
        return false;
    }

    public static int getHeapTotalMbChecked(android.app.Activity activity) {
        if (activity == null) {
            return -1;
        }
        try {
            // totalMemory is the heap size the runtime has reserved: 50331648 bytes gives 48. The
            // activity is only null-checked.
            long ramBytes = java.lang.Runtime.getRuntime().totalMemory();
            return (int) (((double) ramBytes) * 1.0d / 1048576.0d);
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getJavaHeapMb() {
        int result = -1;
        try {
            long ramBytes = java.lang.Runtime.getRuntime().totalMemory();
            result = (int) (((double) ramBytes) * 1.0d / 1048576.0d);
        } catch (Exception ignored) {
        }
        return result;
    }

    public static int getUsedRamMb(android.app.Activity activity) {
        int totalMb = getCachedTotalRam();
        int availMb = getAvailableRamMb(activity);
        // Both readings must be positive; otherwise the result is -1.
        if (totalMb > 0 && availMb > 0) {
            return totalMb - availMb;
        }
        return -1;
    }

    public static int getAvailableRamMb(android.app.Activity activity) {
        if (activity == null) {
            return -1;
        }
        int result = -1;
        try {
            android.app.ActivityManager am = (android.app.ActivityManager) activity.getSystemService(ByteStringDecoder.decode(new byte[]{}));
            android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // availMem is in bytes and is rounded up to whole megabytes, so 3.5 MB gives 4.
            result = (int) Math.ceil(new Float(Float.valueOf(info.availMem).floatValue() / 1048576.0f).doubleValue());
        } catch (Exception ignored) {
        }
        return result;
    }
}
