package com.netease.neliveplayer.sdk;

/**
 * Stand-in for the live-video player SDK's player (com.netease.neliveplayer), a device-like
 * service that can't be had here: only the listener types the app's live screen hands to its
 * video view. No player of this SDK runs: the video view's stand-in (NEVideoView) calls only the
 * error listener.
 */
public interface NELivePlayer {

    interface OnCurrentRealTimeListener {
        void onCurrentRealTime(long timestamp);
    }

    interface OnCompletionListener {
        void onCompletion(NELivePlayer player);
    }

    interface OnErrorListener {
        boolean onError(NELivePlayer player, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(NELivePlayer player, int what, int extra);
    }
}
