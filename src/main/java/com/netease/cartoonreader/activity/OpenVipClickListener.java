package com.netease.cartoonreader.activity;

import android.app.Activity;
import android.view.View;

/** The "open VIP" banner: opens the VIP purchase, as the VIP row of the pay screens does. */
class OpenVipClickListener implements View.OnClickListener {
    private final Activity activity;

    OpenVipClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ComicPayActivity.start(activity, 3, 10);
    }
}
