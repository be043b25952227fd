/*
 * Writes each animated float into the hosting activity's window alpha, so the window dims while
 * the share popup opens.
 */
package com.netease.cartoonreader.view;

import android.animation.ValueAnimator;

class ShareAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    
    final SharePopupWindow popup;
    
    ShareAlphaUpdateListener(SharePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (Float) animation.getAnimatedValue();
        popup.windowParams.alpha = alpha;
        // Changing the cached params alone does nothing; setAttributes applies them to the window
        // on each frame.
        popup.activity.getWindow().setAttributes(popup.windowParams);
    }  
    
}
