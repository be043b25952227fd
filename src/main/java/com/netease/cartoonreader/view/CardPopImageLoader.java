/*
 * Image target for the card pop. Once the image arrives, it starts the view's entry animation,
 * marks it showable and posts its hide task five seconds later.
 */
package com.netease.cartoonreader.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.netease.imageloader.ImageViewTarget;

class CardPopImageLoader extends ImageViewTarget {
    
    final CardPopView cardPopView;
    
    CardPopImageLoader(CardPopView cardPopView, ImageView imageView, String requestUrl) {
        super(imageView, requestUrl);
        this.cardPopView = cardPopView;
    }
    
    @Override
    public void onImageLoaded(int status, Bitmap bitmap) {
        // The base class places the bitmap first, and status is not inspected.
        super.onImageLoaded(status, bitmap);
        // A pop hidden during loading stays hidden, and no timer is posted.
        if (!cardPopView.hidden) {
            cardPopView.playEnterAnimation();
            cardPopView.canShow = true;
            cardPopView.postDelayed(cardPopView.hideTask, 5000L);
        }
    }

}
