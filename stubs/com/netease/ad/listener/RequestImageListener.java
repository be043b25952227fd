/* Stand-in for the NetEase ad SDK's image callback, which cannot be had here. */
package com.netease.ad.listener;

import com.netease.ad.pic.tool.GifFrame;

/**
 * Told when an ad picture has been fetched.
 */
public interface RequestImageListener {
    void onRecievedImage(GifFrame frame);
}
