package com.netease.cartoonreader.activity;

import android.app.Activity;
import android.view.View;

/** The category screens' back button: closes the screen. */
class CategoryBackClickListener implements View.OnClickListener {
    private final Activity activity;

    CategoryBackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
