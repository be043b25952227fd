/* Stand-in for the NetEase ad SDK's ad update callback, which cannot be had here. */
package com.netease.ad.listener;

import com.netease.ad.AdController;

/** Told when a controller's ads were loaded again, or failed to load. */
public interface AdUpdateListner {
    void onAdUpdate(AdController controller);
}
