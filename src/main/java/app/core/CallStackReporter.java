/*
 * Captures the current thread's stack and formats the captured frames as text. It also decides,
 * from a remote config switch and a stored timestamp, whether an upload is due. The trace lives in
 * a shared static field that captureStackTrace writes and formatStackTrace reads, so capture must
 * come before formatting. saveLastUploadTime records the time that shouldUpload compares against.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;

public class CallStackReporter {
    static void saveLastUploadTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putLong("last_upload_call_stack_timestamp", System.currentTimeMillis());
        // commit writes synchronously, so the timestamp is stored before this returns.
        ed.commit();
    }

    public static StackTraceElement[] stackTrace;

    public static void captureStackTrace() {
        try {
            Thread thread = Thread.currentThread();
            Map<Thread, StackTraceElement[]> stackTraces = Thread.getAllStackTraces();
            // On any failure the previously captured trace is kept.
            stackTrace = stackTraces.get(thread);
        } catch (Throwable t) {
        }
    }

    /**
     * 调度执行上报调用堆栈
     * @param context context
     */
    public static void scheduleUpload(Context context) {
        TaskScheduler.getInstance(context).schedule(new UploadTask(context), 20);
    }

    /**
     * 判断时间间隔是否达到要上报的调用堆栈频率
     * @param context Context
     * @return 是否达到频率
     */
    static boolean shouldUpload(Context context) {
        RemoteConfig rc = RemoteConfig.getInstance(context);
        boolean shouldUploadStack = rc.getBoolean(ConfigKey.AggregationSdkMonitorSwitch.getKey(), false);
        if (!shouldUploadStack) {
            return false;
        }

        SharedPreferences sp = context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long lastSendTime = sp.getLong("last_upload_call_stack_timestamp", 0);
        // The interval is in seconds and is at least 60. A configured 30 becomes 60, that is 60000
        // ms; the default is one day.
        int frequency = Math.max(60, rc.getInt(ConfigKey.AggregationSdkMonitorFrequency.getKey(), 86400));
        // abs makes a stored time in the future count as elapsed by its distance from now.
        return Math.abs(now - lastSendTime) >= frequency * 1000L;
    }

    /**
     * 格式化调用堆栈供发送
     * @param maxCount 最多上报的堆栈条数
     * @return 格式化后的调用堆栈信息
     */
    static String formatStackTrace(int maxCount) {
        if (stackTrace == null || stackTrace.length <= 4) {
            return "";
        }
        ArrayList<String> stacks = new ArrayList<String>();
        // 跳过调用堆栈前面4个不需要的信息
        try {
            // Takes frames 4 to 4+maxCount-1. With 10 frames and maxCount 3, the result is the
            // list text of frames 4, 5 and 6, such as "[a, b, c]".
            for (int i = 4; i < stackTrace.length && i < maxCount + 4; i++) {
                StackTraceElement traceElement = stackTrace[i];
                stacks.add(traceElement.toString());
            }
            return stacks.toString();
        } catch (Exception e) {
            return "";
        }

    }
}
