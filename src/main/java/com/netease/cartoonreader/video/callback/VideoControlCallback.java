package com.netease.cartoonreader.video.callback;

/**
 * What a video's control bar shows of the playback.
 */
public interface VideoControlCallback {
    void onPlaybackStarted();

    void updateCurrentTime(int time);

    void updateDuration(int duration);

    /** The played and the buffered fractions, 0 to 1. */
    void updateProgress(float played, float buffered);
}
