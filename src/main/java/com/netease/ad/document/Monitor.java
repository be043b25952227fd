/*
 * Holds one monitor name with the exposure and click URLs that MMATracking's list methods read.
 */
package com.netease.ad.document;

import app.core.StringDecoder;

public class Monitor {
    public String monitor;

    public String monitorShowUrl;

    public String monitorClickUrl;

    @Override
	public String toString() {
        return String.format(StringDecoder.decode(new byte[]{}), monitor, monitorShowUrl, monitorClickUrl);
    }
}
