/*
 * Forwards a click on a banner page to the banner's item listener, reducing the page's pager
 * position to an item index.
 */
package com.netease.cartoonreader.widget;

import android.view.View;

class BannerItemClickListener implements View.OnClickListener {
    
    final BannerPagerAdapter adapter;
    final int position;

    BannerItemClickListener(BannerPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(adapter.banner.itemClickListener != null) {
            // The modulo maps the pager position onto the list: with three items, pager position 7
            // reports index 1.
            adapter.banner.itemClickListener.onItemSelected(position%adapter.items.size());
        }
        
    }

}
