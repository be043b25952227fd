/*
 * Handles the card pop dialog's buttons. Positive opens the login screen for the view's comic and
 * chapter, and negative switches off the login reminder preference.
 */
package com.netease.cartoonreader.view;

import android.app.Activity;
import android.content.DialogInterface;

import com.netease.cartoonreader.activity.ComicLoginActivity;
import com.netease.cartoonreader.h.AppPrefs;

class CardPopDialogListener implements DialogInterface.OnClickListener {
    
    final CardPopView cardPopView;
    
    CardPopDialogListener(CardPopView cardPopView) {
        this.cardPopView = cardPopView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The view's context is cast to Activity, so a view built on any other context
                // throws ClassCastException here.
                ComicLoginActivity.launchForComic((Activity)(cardPopView.getContext()), cardPopView.comicId, cardPopView.chapterId);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                //set the flag to stop showing this pop
                AppPrefs.setRemindCardLogin(false);
                break;
            // A neutral button or any other value does nothing.
            default:
                break;
        }
    }
    
}
