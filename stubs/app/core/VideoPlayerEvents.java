/* Stand-in for the video player library's events (the splash's video ad player), which cannot be had here. */
package app.core;

/** The events a video player view reports to its owner. */
public final class VideoPlayerEvents {

    private VideoPlayerEvents() {
    }

    /**
     * Told how playback goes. The player's versions name the calls differently (prepared, started, progress,
     * buffering, paused, ended or failed); an owner writes the ones it hears, the others do nothing.
     */
    public interface PlayerCallback {
        default void onPrepared(int width, int height) {
        }

        default void onPlayStart() {
        }

        default void onProgress(int position) {
        }

        default void onBufferUpdate(int position, int extra) {
        }

        default void onVideoPause() {
        }

        default void onVideoEnd() {
        }

        default void onVideoError(int what, int extra) {
        }

        default void onPrepared() {
        }

        default void onProgress(int position, int duration) {
        }

        default void onBufferingUpdate(int percent) {
        }

        default void onError(int what, int extra) {
        }

        default void onInfo(int what, int extra) {
        }

        default void onCompletion() {
        }

        default void onStopped() {
        }

        default void onPlayComplete() {
        }

        default void onStop() {
        }

        default void onSeekComplete(int position, int duration) {
        }

        default void onStart() {
        }

        default void onSeek(int time) {
        }

        default void onPause() {
        }

        default void onSize(int width, int height) {
        }

        default void onComplete(int time, int secondProgress) {
        }
    }

    /** Where a player view is: idle, playing, paused, or failed. */
    public enum PlayerState {
        IDLE, PLAYING, PAUSED, ERROR
    }
}
