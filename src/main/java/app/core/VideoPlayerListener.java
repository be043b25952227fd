/*
 * A callback contract for a video player. It has prepare and release hooks, three ways to set a
 * data source for an item and its view (asset descriptor, file descriptor or URL), and calls to
 * play and stop.
 */
package app.core;

import android.content.res.AssetFileDescriptor;

import com.netease.cartoonreader.video.video_player_manager.ui.VideoPlayerView;

import java.io.FileDescriptor;

public interface VideoPlayerListener<T extends Marker3> {

	void onPrepare();

	void onRelease();

	void setDataSource(T object, VideoPlayerView videoPlayerView, AssetFileDescriptor assetFileDescriptor);

	void setDataSource(T object, VideoPlayerView videoPlayerView, FileDescriptor fileDescriptor);

	void setDataSource(T object, VideoPlayerView videoPlayerView, String url);


	void play(T object, VideoPlayerView videoPlayerView, String url);

	void stop();
}
