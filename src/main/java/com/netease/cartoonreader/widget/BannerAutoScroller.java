/*
 * Advances the banner's pager one page and, while an adapter and pager exist, schedules the
 * banner's autoScrollTask again after five seconds.
 */
package com.netease.cartoonreader.widget;

class BannerAutoScroller implements Runnable {
    
    final BannerView banner;
    
    
    BannerAutoScroller(BannerView banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        if(banner.adapter != null && banner.viewPager != null) {
            banner.viewPager.setCurrentItem(banner.viewPager.getCurrentItem() + 1);
            banner.postDelayed(banner.autoScrollTask, 5000L);
        }
    }

}
