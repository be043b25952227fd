/*
 * Runnable that calls clearRemarksDelayed on a ComicLandImage when it runs.
 */
package com.netease.cartoonreader.view;

class ComicLandRefreshTask implements Runnable {
    
    final ComicLandImage comicLandImage;
    
    ComicLandRefreshTask(ComicLandImage comicLandImage) {
        this.comicLandImage = comicLandImage;
    }

    @Override
    public void run() {
        comicLandImage.clearRemarksDelayed();
    }

}
