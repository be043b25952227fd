package app.core;

import android.content.res.AssetFileDescriptor;

import com.netease.cartoonreader.video.video_player_manager.ui.VideoPlayerView;

import java.io.FileDescriptor;

/** Plays a topic's video from its link in the view it is given; sources other than links aren't played. */
public class VideoPlayerListenerImpl implements VideoPlayerListener<Marker3> {

    @Override
    public void onPrepare() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void setDataSource(Marker3 object, VideoPlayerView videoPlayerView, AssetFileDescriptor assetFileDescriptor) {
    }

    @Override
    public void setDataSource(Marker3 object, VideoPlayerView videoPlayerView, FileDescriptor fileDescriptor) {
    }

    @Override
    public void setDataSource(Marker3 object, VideoPlayerView videoPlayerView, String url) {
        videoPlayerView.play(url);
    }
}
