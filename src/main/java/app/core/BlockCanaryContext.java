/*
 * Holds a process-wide configuration object and application context, which init sets together, and
 * supplies default settings that subclasses may override. getInstance fails until init has run,
 * while getContext reads the shared static context whichever instance it is called on.
 */
package app.core;

import android.content.Context;

import java.io.File;
import java.util.List;

public class BlockCanaryContext {
    private static BlockCanaryContext instance;
    private static Context appContext;

    static void init(Context context, BlockCanaryContext blockCanaryContext) {
        appContext = context;
        instance = blockCanaryContext;
    }

    /**
     * Throws a RuntimeException if called before init, so init must run first.
     */
    public static BlockCanaryContext getInstance() {
        if (instance == null) {
            throw new RuntimeException("BlockCanaryContext not init");
        }
        return instance;
    }

    public Context getContext() {
        return appContext;
    }

    public void onInit(Context context, EmptyStub stub) {
    }
    public String getChannel() {
        return "UNKNOWN";
    }

    public String getFlavor() {
        return "Unspecified";
    }

    public String getVersionCode() {
        return "0";
    }

    public boolean isLogEnabled() {
        return false;
    }

    /**
     * Throws unless a subclass overrides it.
     */
    public void saveLog(File file) {
        throw new UnsupportedOperationException();
    }

    public boolean isStackEnabled() {
        return true;
    }

    public String getStoragePath() {
        return "/blockcanary/";
    }

    public boolean isUploadEnabled() {
        return false;
    }

    public int getMaxStoredCount() {
        return 99999;
    }

    /**
     * Delegates to the millis getter, so overriding that one changes both; the default is 1000.
     */
    public int getBlockThreshold() {
        return getBlockThresholdMillis();
    }

    public int getBlockThresholdMillis() {
        return 1000;
    }

    public boolean isNetworkRequired() {
        return false;
    }

    /**
     * Returns null rather than an empty list, so callers must check for null.
     */
    public List<String> getWhiteList() {
        return null;
    }

    public List<String> getBlackList() {
        return null;
    }

    public boolean isCleanable(File[] files, File directory) {
        return false;
    }
}
