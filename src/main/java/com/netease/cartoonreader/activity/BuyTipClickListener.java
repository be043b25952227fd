package com.netease.cartoonreader.activity;

import android.view.View;

/** The tip under a page that may not vote yet opens the month ticket purchase. */
class BuyTipClickListener implements View.OnClickListener {
    private final YuePiaoDetailActivity activity;

    BuyTipClickListener(YuePiaoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MonthInfoActivity.start(activity);
    }
}
