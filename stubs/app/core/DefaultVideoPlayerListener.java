/* Stand-in for the video player library's player manager, which cannot be had here. */
package app.core;

import android.content.res.AssetFileDescriptor;

import com.netease.cartoonreader.video.video_player_manager.ui.VideoPlayerView;

import java.io.FileDescriptor;

/** Plays one video at a time in a player view; with no player here, the view reports that it can't. */
public class DefaultVideoPlayerListener implements VideoPlayerListener<Marker3> {

    @Override
    public void onPrepare() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void setDataSource(Marker3 object, VideoPlayerView videoPlayerView, AssetFileDescriptor assetFileDescriptor) {
        videoPlayerView.play(null);
    }

    @Override
    public void setDataSource(Marker3 object, VideoPlayerView videoPlayerView, FileDescriptor fileDescriptor) {
        videoPlayerView.play(null);
    }

    @Override
    public void setDataSource(Marker3 object, VideoPlayerView videoPlayerView, String url) {
        videoPlayerView.play(url);
    }

    @Override
    public void play(Marker3 object, VideoPlayerView videoPlayerView, String url) {
        setDataSource(object, videoPlayerView, url);
    }

    @Override
    public void stop() {
    }
}
