/* Stand-in for the video player library's events (the splash's video ad player), which cannot be had here. */
package app.core;

/** The events a video player view reports to its owner. */
public final class VideoPlayerEvents {

    private VideoPlayerEvents() {
    }

    /** Told how playback goes: prepared, started, progress, buffering, paused, ended or failed. */
    public interface PlayerCallback {
        void onPrepared(int width, int height);

        void onPlayStart();

        void onProgress(int position);

        void onBufferUpdate(int position, int extra);

        void onVideoPause();

        void onVideoEnd();

        void onVideoError(int what, int extra);
    }
}
