package com.netease.cartoonreader.video;

import android.view.View;

/**
 * A tap on the player shows its control bar, or hides it when shown.
 */
class PlayerClickListener implements View.OnClickListener {

    final NEVideoPlayer player;

    PlayerClickListener(NEVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        View bar = player.controlView;
        bar.setVisibility(bar.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }
}
