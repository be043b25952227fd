/*
 * Callback for a selected position; BannerItemClickListener passes an item index, not the pager
 * position.
 */
package com.netease.cartoonreader.widget;

public interface OnItemSelectedListener {
    
    public void onItemSelected(int position);
    
}
