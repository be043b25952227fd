package com.netease.cartoonreader.video.callback;

/**
 * What the user asks of a video from its control bar.
 */
public interface PlayListener {
    void onPlay();

    void onPause();

    void onFullScreen();

    void onSeekStart();

    /** Seeks to a fraction of the video, 0 to 1. */
    void onSeek(float fraction);
}
