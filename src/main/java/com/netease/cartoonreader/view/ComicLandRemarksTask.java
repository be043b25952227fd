/*
 * Feeds a ComicLandImage's queued remarks to its renderer one per run, redrawing each time. It
 * reposts itself every 800 ms while remarks remain, then passes a new w of 0 and the picture id to
 * q.a().e.
 */
package com.netease.cartoonreader.view;

import com.a.a.q;
import com.a.a.w;
import com.netease.cartoonreader.transaction.data.RemarksInfo;

class ComicLandRemarksTask implements Runnable {
    
    final ComicLandImage comicLandImage;
    
    ComicLandRemarksTask(ComicLandImage comicLandImage) {
        this.comicLandImage = comicLandImage;
    }

    @Override
    public void run() {
        // A null or empty queue goes straight to the final q call.
        if (comicLandImage.remarks == null || comicLandImage.remarks.size() == 0) {
        	q.a().e(new w(0, comicLandImage.picId));
            return;
        }
            
        RemarksInfo curRemark = comicLandImage.remarks.remove(0);
        comicLandImage.remarkRenderer.addRemark(curRemark);
        comicLandImage.invalidate();
        if (comicLandImage.remarks != null && comicLandImage.remarks.size() > 0) {
            // A null handler stops the chain early and also skips the final q call.
            if (comicLandImage.handler != null) {
            	comicLandImage.handler.postDelayed(this, 800);
            }
        } else {
        	q.a().e(new w(0, comicLandImage.picId));
        }
    }

}
