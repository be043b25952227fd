/* Stand-in for the maker's share SDK of its game platform (com.netease.godlikeshare), which cannot be had here: it answers as when that app is not installed. */
package com.netease.godlikeshare;

import android.content.Intent;

/** The share API: handles the intent that app calls back with. */
public interface IGLAPI {
    boolean handleIntent(Intent intent, IGLAPIEventHandler handler);
}
