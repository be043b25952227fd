/*
 * Callback reporting through a boolean whether a cache clear succeeded.
 */
package com.netease.avg.sdk.inteface;

public interface OnClearCacheListener {
    void clear(boolean isSuccessful);
}
