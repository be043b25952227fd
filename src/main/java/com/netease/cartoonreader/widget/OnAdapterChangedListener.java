package com.netease.cartoonreader.widget;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A {@link PagerAdapter} change listener.
 */
interface OnAdapterChangedListener {
    
    /**
     * Notify the observer of the changes of the PagerAdapter, see {@link PagerAdapter}.
     * 
     * @param oldAdapter the previous adapter
     * @param newAdapter the new adapter
     */
    void onAdapterChanged(PagerAdapter oldAdapter, PagerAdapter newAdapter);

}
