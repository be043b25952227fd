package com.netease.cartoonreader.activity;

import android.content.DialogInterface;

import com.netease.cartoonreader.prefs.UserSettings;

/** The card setting's choice (pop up, hint, nothing on a new card) is kept in the user's settings. */
class CardSettingClickListener implements DialogInterface.OnMultiChoiceClickListener {
    final ComicMyCardsActivity activity;

    CardSettingClickListener(ComicMyCardsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        UserSettings.setCardSettingOption(which);
    }
}
