/*
 * Forwards log lines, events and flush requests to native methods, tagging log lines and events
 * with the current process and thread names. Native setup runs lazily on the first log, event or
 * flush call, using settings copied from the config at construction. Teardown closes the native
 * side and clears the flag, so a later call sets it up again. Log calls below the stored level
 * threshold return before any setup.
 */
package tv.danmaku.android.log;

import app.core.Logger6;
import app.core.LogConfig;
import app.core.ProcessUtil;

import androidx.annotation.Keep;

/**
 * Logger backed by a native library; the native side is set up lazily on first use.
 */
@Keep
public class NativeLogger implements Logger6 {


    /**
     * Checked once without a lock and again inside a lock on the class, so concurrent first calls
     * run nativeSetup only once.
     */
    private boolean isSetup;
    private int priority;
    private String logDir;
    private String cacheDir;
    private int autoFlushMillis;
    private boolean compress;

    public NativeLogger(LogConfig config, boolean smartDebug) {

        // The retain count serves as the minimum level: with it at 3, a call at level 2 returns
        // early and one at 3 is logged.
        this.priority = config.getRetainCount();
        this.logDir = config.getLogDir();
        this.cacheDir = config.getFilePath();
        this.autoFlushMillis = config.getFlushIntervalMillis();
        this.compress = smartDebug;
    }

    @Override
    public void log(int level, String tag, String msg) {
        if (priority > level) {
            return;
        }
        ensureSetup();
        String process = ProcessUtil.getProcessName();
        String thread = Thread.currentThread().getName();
        nativeLog(level, process, thread, tag, msg);
    }

    private void ensureSetup() {
        if (isSetup) {
            return;
        }
        synchronized (NativeLogger.class) {
            if (!isSetup) {
                // The flush interval reaches native code in whole seconds by integer division, so
                // 1500 ms becomes 1.
                nativeSetup(logDir, cacheDir, ProcessUtil.getProcessName(), compress, autoFlushMillis / 1000L);
                isSetup = true;
            }
        }
    }

    @Override
    public void event(String tag, String log) {
        ensureSetup();
        String process = ProcessUtil.getProcessName();
        String thread = Thread.currentThread().getName();
        nativeEvent(process, thread, tag, log);
    }

    @Override
    public void flush() {
        ensureSetup();
        nativeFlush();
    }

    @Override
    public void teardown() {
        if (!isSetup) {
            return;
        }
        synchronized (NativeLogger.class) {
            if (isSetup) {
                nativeClose();
            }
            isSetup = false;
        }
    }

    static public native String getLogExt();

    @Deprecated
    static public String getEventExt() {
        return "event";
    }


    public native void nativeSetup(String logDir, String cachePath, String nameprefix, boolean compress, long autoFlushSec);

    public native void nativeLog(int logLevel, String pid, String thread, String tag, String log);

    public native void nativeEvent(String pid, String thread, String tag, String log);

    public native void nativeFlush();

    public native void nativeClose();

}
