/*
 * Forwards each control-bar request to the wrapped NEVideoPlayer: play and pause go to the player
 * itself, and seeking goes to its controller.
 */
package com.netease.cartoonreader.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.netease.cartoonreader.video.callback.PlayListener;

/**
 * Passes the control bar's requests to the player's controller; full screen turns the screen to
 * landscape and back.
 */
class PlayerControlCallback implements PlayListener {

    final NEVideoPlayer player;

    PlayerControlCallback(NEVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onPlay() {
        player.play();
    }

    @Override
    public void onPause() {
        player.pause();
    }

    @Override
    public void onFullScreen() {
        Context context = player.getContext();
        // Only an Activity can set an orientation, so in any other context the request does
        // nothing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Anything but landscape, including unspecified or sensor, counts as not landscape, so
            // the first tap always turns to landscape.
            boolean landscape = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onSeekStart() {
        player.controller.seekStart();
    }

    @Override
    public void onSeek(float fraction) {
        player.controller.seek(fraction);
    }
}
