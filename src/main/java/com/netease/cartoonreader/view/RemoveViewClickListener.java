/*
 * Click listener that removes a fixed view from a fixed parent when clicked.
 */
package com.netease.cartoonreader.view;

import android.view.View;
import android.view.ViewGroup;

class RemoveViewClickListener implements View.OnClickListener{
    
    final PopSlideMenu menu;
    final ViewGroup parent;
    final View view;
    
    RemoveViewClickListener(PopSlideMenu menu, ViewGroup parent, View view) {
        this.menu = menu;
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Removes the stored view, not the clicked v, and the two may differ.
        parent.removeView(view);
    }
    
}
