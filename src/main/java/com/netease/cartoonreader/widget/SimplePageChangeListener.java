/*
 * PageChangeListener whose callbacks do nothing, so callers can subclass it and override only the
 * ones they need.
 */
package com.netease.cartoonreader.widget;

public class SimplePageChangeListener implements PageChangeListener {

    @Override
    public void onPageSelected(int position) {}
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    @Override
    public void onPageScrollStateChanged(int state) {}
    
}
