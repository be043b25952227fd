/*
 * Runnable that hides the given CardPopView when a message queue runs it.
 */
package com.netease.cartoonreader.view;

class CardPopHideTask implements Runnable {
    
    final CardPopView cardPopView;
    
    CardPopHideTask(CardPopView view) {
        cardPopView = view;
    }

    @Override
    public void run() {
        cardPopView.hide();
    }
    
}
