/*
 * Callback receiving a cache size as a single long value.
 */
package com.netease.avg.sdk.inteface;

public interface OnGetCacheListener {
    void size(long size);
}
