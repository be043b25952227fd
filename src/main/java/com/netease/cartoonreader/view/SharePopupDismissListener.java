/*
 * Restores the activity window to full opacity when the share popup closes, undoing the dim
 * applied on show.
 */
package com.netease.cartoonreader.view;

import android.view.WindowManager;
import android.widget.PopupWindow;

class SharePopupDismissListener implements PopupWindow.OnDismissListener {
    
    final SharePopupWindow popup;
    
    SharePopupDismissListener(SharePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams params = popup.activity.getWindow().getAttributes();
        params.alpha = 1f;
        // The alpha change only takes effect once setAttributes is called.
        popup.activity.getWindow().setAttributes(params);
    }
    
}
