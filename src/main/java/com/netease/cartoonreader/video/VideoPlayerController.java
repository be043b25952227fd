/*
 * Wraps one MediaPlayer for the life of its TextureView. setVideoPath resets the player and
 * prepares it asynchronously, and onPrepared reports the duration and starts playback if the last
 * request was play. play, pause and seek drive the player and a main-thread progress loop, and
 * progressTask reposts itself only while the player is prepared and playing. When the surface is
 * destroyed, the player is paused, detached and released, which ends its life.
 */
package com.netease.cartoonreader.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import app.core.EventBus;

import com.app.event.PlayerEvent;
import com.netease.cartoonreader.video.callback.VideoControlCallback;

import java.io.IOException;

/**
 * Plays a video path with the platform's MediaPlayer on a TextureView's surface and keeps the
 * control bar's time and progress up to date while it plays; each start is posted as a PlayerEvent
 * of type 1.
 */
class VideoPlayerController implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnBufferingUpdateListener {

    /**
     * Delay between progress refreshes, so the bar's time changes at most twice a second.
     */
    private static final int PROGRESS_INTERVAL_MS = 500;

    private final Context context;
    private final VideoControlCallback controlView;
    /**
     * Bound to the main looper, so progressTask and its control-bar calls run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * False from setVideoPath until onPrepared, and again after the surface is destroyed; it
     * guards each player call that needs a prepared state.
     */
    private boolean prepared;
    /**
     * Keeps the last play or pause request so that a prepare finishing later honours it. It starts
     * true, so a new path plays on its own once ready.
     */
    private boolean playWhenPrepared = true;
    /**
     * Last percent from onBufferingUpdate, 0 to 100, turned into a 0 to 1 fraction for the bar.
     */
    private int bufferedPercent;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (prepared && mediaPlayer.isPlaying()) {
                int position = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();
                controlView.updateCurrentTime(position);
                // Skips the bar while the duration is unknown (0 or below), where float division
                // would give NaN or infinity; 30000 ms of 120000 ms gives 0.25.
                if (duration > 0) {
                    controlView.updateProgress(position / (float) duration, bufferedPercent / 100f);
                }
                // The loop keeps itself alive only through this repost, so it stops as soon as the
                // check above fails.
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    VideoPlayerController(Context context, VideoControlCallback controlView) {
        this.context = context;
        this.controlView = controlView;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
    }

    void setVideoPath(String path) {
        // Cleared first, so play and seek calls before onPrepared only record the request.
        prepared = false;
        try {
            // reset returns the player to idle, so it accepts a new data source whatever it held
            // before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, android.net.Uri.parse(path));
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    void play() {
        playWhenPrepared = true;
        if (prepared) {
            mediaPlayer.start();
            controlView.onPlaybackStarted();
            // Posted rather than run, so the first update comes in the next main-loop turn after
            // start().
            handler.post(progressTask);
            EventBus.getInstance().post(new PlayerEvent(1));
        }
    }

    void pause() {
        playWhenPrepared = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Removed even when nothing was prepared, so no progress update fires after a pause.
        handler.removeCallbacks(progressTask);
    }

    /**
     * Stops updates while the user drags, so the loop cannot move the bar under the finger; seek
     * starts them again.
     */
    void seekStart() {
        handler.removeCallbacks(progressTask);
    }

    void seek(float fraction) {
        if (prepared) {
            // The fraction maps linearly onto the duration and is truncated, so 0.5 of 120000 ms
            // seeks to 60000 ms.
            mediaPlayer.seekTo((int) (mediaPlayer.getDuration() * fraction));
            // The restarted loop keeps running only if the player is playing; after a seek while
            // paused it runs once and stops.
            handler.post(progressTask);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        controlView.updateDuration(mp.getDuration());
        if (playWhenPrepared) {
            // play() checks prepared again, which is now true, so it starts and posts the event.
            play();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercent = percent;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The surface can arrive before or after prepare finishes; the player draws on it from
        // then on.
        mediaPlayer.setSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Pausing first removes the progress loop before the player is released.
        pause();
        mediaPlayer.setSurface(null);
        prepared = false;
        mediaPlayer.release();
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
