package com.netease.cartoonreader.view;

import android.view.View;

/** The toggle button of a {@link PopSlideMenu}: opens or closes the menu. */
class ToggleClickListener implements View.OnClickListener {

    final PopSlideMenu menu;

    ToggleClickListener(PopSlideMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.toggle();
    }
}
