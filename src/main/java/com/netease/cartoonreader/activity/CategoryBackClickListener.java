package com.netease.cartoonreader.activity;

import android.app.Activity;

/** The category screens' back button: closes the screen. */
class CategoryBackClickListener extends BackClickListener {

    CategoryBackClickListener(Activity activity) {
        super(activity);
    }
}
