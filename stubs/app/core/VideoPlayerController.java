/* Stand-in for the video player library's controller (the splash's video ad player), which cannot be had here:
 * it hands the file to the view, which reports that it cannot play it. */
package app.core;

import com.netease.cartoonreader.video.video_player_manager.ui.VideoPlayerView;

public class VideoPlayerController {

    public void play(Object item, VideoPlayerView view, String path) {
        view.play(path);
    }

    public void pause() {
    }

    public void release() {
    }
}
