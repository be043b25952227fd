/*
 * Load policies carried by BitmapRequest; ImageEngine.loadImage always passes Default.
 */
package com.netease.imageloader;

public enum LoadPolicy {
    Default(),
    CacheOnly(),
    WifiOnly(),
    All();

    private LoadPolicy() {
    }
}
