/* Stand-in for the NetEase ad SDK's video resource callback, which cannot be had here. */
package com.netease.ad.listener;

/** Told when a video ad's cover or video has been fetched. */
public interface RequestVideoListener extends RequestImageListener {
}
