/* Stand-in for the NetEase ad SDK's server answer, which cannot be had here. */
package com.netease.ad.response;

/**
 * An answer of the ad server or of a fetch the ad SDK makes: its result code (0 or more is success,
 * -1 not reached, -2 unreadable), its type (1 for an ad list) and the failure, if any.
 */
public class AdResponse {
    /** JSON keys of an ad's four video monitors, in AdItem's monitor index order. */
    public static final String[] TAG_VIDEO_MONITOR = {"start_easy_monitor", "start_third_monitor",
            "end_easy_monitor", "end_third_monitor"};

    public int iResult = -1;
    private final int type;
    private Exception exception;

    public AdResponse(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isSuccess() {
        return iResult >= 0;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception e) {
        exception = e;
    }
}
