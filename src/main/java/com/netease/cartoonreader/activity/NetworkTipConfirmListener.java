package com.netease.cartoonreader.activity;

import android.content.DialogInterface;

/** The user agrees to play the video on mobile data: playback goes on. */
class NetworkTipConfirmListener implements DialogInterface.OnClickListener {
    private final VideoPlayActivity activity;

    NetworkTipConfirmListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.player != null) {
            activity.player.play();
        }
    }
}
