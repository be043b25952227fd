package com.netease.cartoonreader.widget;

/**
 * This interface is for assigning when a new page is selected.
 * 
 */
public interface PageChangeListener {
    /**
     * This method will be invoked when a new page is selected.
     * 
     * @param position Position index of the new selected page.
     */
    void onPageSelected(int position);
    
    /**
     * This method will be invoked when a page is scrolled.
     * 
     * @param position             Position index of the page currently being displayed.
     * @param positionOffset       Offset from the page at position.
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    
    /**
     * Called when the scroll state of CustomViewPager changes.  
     * 
     * @param state code indicating the scroll state.
     */
    void onPageScrollStateChanged(int state);
}
