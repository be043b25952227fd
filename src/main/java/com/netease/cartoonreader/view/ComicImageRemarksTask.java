/*
 * Plays a ComicImageView's queued remarks one at a time. Each run moves the first remark into the
 * renderer, redraws, and reposts itself 800 ms later through the view's handler. After the last
 * remark, it passes a new w built from 0 and the picture id to q.a().e.
 */
package com.netease.cartoonreader.view;

import com.a.a.q;
import com.a.a.w;
import com.netease.cartoonreader.transaction.data.RemarksInfo;

class ComicImageRemarksTask implements Runnable {
    
    final ComicImageView comicImageView;
    
    ComicImageRemarksTask(ComicImageView comicImageView) {
        this.comicImageView = comicImageView;
    }

    @Override
    public void run() {
        // A null or empty queue makes the same q call at once and adds nothing.
        if (comicImageView.remarks == null || comicImageView.remarks.size() == 0) {
            q.a().e(new w(0, comicImageView.picId));
            return;
        }
            
        RemarksInfo curRemark = comicImageView.remarks.remove(0);
        comicImageView.remarkRenderer.addRemark(curRemark);
        comicImageView.invalidate();
        if (comicImageView.remarks != null && comicImageView.remarks.size() > 0) {
            // Without a handler, nothing is rescheduled and the q call is skipped, so the
            // remaining remarks stay queued.
            if (comicImageView.handler != null) {
                // Example: three remarks are added over three runs 800 ms apart, and the third run
                // makes the q call.
                comicImageView.handler.postDelayed(this, 800);
            }
        } else {
            q.a().e(new w(0, comicImageView.picId));
        }
    }

}
