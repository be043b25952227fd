/*
 * Turns clicks on the share popup's buttons into share type numbers 0 to 6 for the popup's
 * ShareTypeListener. The no_pop button instead saves a preference, closes the popup and logs an
 * analytics event.
 */
package com.netease.cartoonreader.view;

import android.view.View;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.dialog.AnalyticsHelper;
import com.netease.cartoonreader.prefs.AppPrefs;

class ShareClickListener implements View.OnClickListener {
    
    final SharePopupWindow popup;
    
    ShareClickListener(SharePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // The numbers follow the order of this switch, from share_yixin at 0 to share_wb at 6. Any
        // ShareTypeListener must read them with this same numbering.
        switch (v.getId()) {
        case R.id.share_yixin:
            // With a null listener, share buttons do nothing and the popup stays open.
            if (popup.shareListener != null) {
                popup.shareListener.onShareSelected(0);
            }
            break;
        case R.id.share_yixinf:
            if (popup.shareListener != null) {
                popup.shareListener.onShareSelected(1);
            }
            break;
        case R.id.share_wx:
            if (popup.shareListener != null) {
                popup.shareListener.onShareSelected(2);
            }
            break;
        case R.id.share_wxf:
            if (popup.shareListener != null) {
                popup.shareListener.onShareSelected(3);
            }
            break;
        case R.id.share_qq:
            if (popup.shareListener != null) {
                popup.shareListener.onShareSelected(4);
            }
            break;
        case R.id.share_qqz:
            if (popup.shareListener != null) {
                popup.shareListener.onShareSelected(5);
            }
            break;
        case R.id.share_wb:
            if (popup.shareListener != null) {
                popup.shareListener.onShareSelected(6);
            }
            break;
        case R.id.no_pop:
            // The urge-share preference is switched off before dismissing. Dismissing also runs
            // the popup's dismiss listener, which puts the window alpha back to 1.
            AppPrefs.setUrgeSharePop(false);
            popup.dismiss();
            AnalyticsHelper.trackEvent("reader_urge_share_cancel", "reader", "urge_share", "cancel");
            break;
        // Clicks on any other id are ignored.
        default:
            break;
        }
    }
    
}
