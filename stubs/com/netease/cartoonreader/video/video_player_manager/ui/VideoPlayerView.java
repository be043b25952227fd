/* Stand-in for the video player library's view (the splash's video ad player), which cannot be had here:
 * it shows nothing and plays nothing, and tells its callback so. */
package com.netease.cartoonreader.video.video_player_manager.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.core.VideoPlayerEvents;

public class VideoPlayerView extends View {

    /** What a player reports when it cannot play (MediaPlayer.MEDIA_ERROR_UNKNOWN). */
    private static final int ERROR_NO_PLAYER = 1;

    private VideoPlayerEvents.PlayerCallback playerCallback;
    private VideoPlayerEvents.PlayerState state = VideoPlayerEvents.PlayerState.IDLE;

    public VideoPlayerView(Context context) {
        super(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Readies the view for playing; there is no player to ready here. */
    public void solve() {
    }

    public void setPlayerCallback(VideoPlayerEvents.PlayerCallback callback) {
        playerCallback = callback;
    }

    /** Asked to play a file: with no player here, it reports an error at once. */
    public void play(String path) {
        state = VideoPlayerEvents.PlayerState.ERROR;
        if (playerCallback != null) {
            playerCallback.onVideoError(ERROR_NO_PLAYER, 0);
            playerCallback.onError(ERROR_NO_PLAYER, 0);
        }
    }

    /** Nothing is loaded, so there is nothing to start, pause or seek. */
    public void start() {
    }

    public void pause() {
    }

    public void seekTo(int position) {
    }

    public VideoPlayerEvents.PlayerState getCurrentState() {
        return state;
    }
}
