package com.netease.cartoonreader.activity;

import android.view.MotionEvent;
import android.view.View;

/** With one card there is nothing to turn to: lifting the finger closes the viewer. */
class CardScanTouchListener implements View.OnTouchListener {
    private final ComicCardScanActivity activity;

    CardScanTouchListener(ComicCardScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.finish();
        }
        return false;
    }
}
