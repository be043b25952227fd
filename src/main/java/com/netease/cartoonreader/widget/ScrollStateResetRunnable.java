package com.netease.cartoonreader.widget;

class ScrollStateResetRunnable implements Runnable {
    
    final CustomViewPager pager;

    ScrollStateResetRunnable(CustomViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        // The state is reset before populate() so repopulation runs with the new state.
        pager.setScrollState(0);
        pager.populate();
    }
    
}
