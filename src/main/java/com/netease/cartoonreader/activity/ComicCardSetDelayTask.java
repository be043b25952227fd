/*
 * When run, ends the pull-to-refresh state of the activity's ptrLayout by calling refreshComplete.
 */
package com.netease.cartoonreader.activity;

class ComicCardSetDelayTask implements Runnable {
    final ComicCardSetActivity activity;

    ComicCardSetDelayTask(ComicCardSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.ptrLayout.refreshComplete();
    }
}
