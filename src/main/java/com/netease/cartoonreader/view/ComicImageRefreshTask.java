/*
 * Runnable that clears the remarks drawn on a ComicImageView when run.
 */
package com.netease.cartoonreader.view;

class ComicImageRefreshTask implements Runnable {
    
    final ComicImageView comicImageView;
    
    ComicImageRefreshTask(ComicImageView comicImageView) {
        this.comicImageView = comicImageView;
    }

    @Override
    public void run() {
        comicImageView.clearRemarks();
    }

}
