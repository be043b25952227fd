/*
 * Click listener that calls toggle on its PopSlideMenu, whichever view was clicked.
 */
package com.netease.cartoonreader.view;

import android.view.View;

class MenuCloseClickListener implements View.OnClickListener{
    
    final PopSlideMenu menu;
    
    MenuCloseClickListener(PopSlideMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.toggle();
    }
    
}
