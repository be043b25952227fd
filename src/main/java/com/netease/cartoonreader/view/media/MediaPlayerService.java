/*
 * Bound service that plays one audio source at a time on a background HandlerThread. Clients reach
 * it through LocalBinder and post set-source, start, pause and stop requests as messages, which
 * run in order on the worker thread; IllegalArgumentException and IllegalStateException from the
 * player are caught and printed there. openSource resets the player and prepares asynchronously,
 * and onPrepared starts playback as soon as preparation completes. The preparing and prepared
 * flags are shared between these steps and the player callbacks, and playback transitions are
 * reported to AudioPlayerManager.
 */
package com.netease.cartoonreader.view.media;

import app.core.AppInitializer;
import app.core.AudioPlayerManager;
import app.core.ByteStringDecoder;
import app.core.NonNull;
import app.core.Nullable2;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;

import java.io.IOException;

public class MediaPlayerService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * Returned from onBind so clients in the same process can call the service's methods directly.
     */
    public class LocalBinder extends Binder {
        public @NonNull MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    @NonNull private LocalBinder binder = new LocalBinder();
    @Nullable2 private MediaPlayer mediaPlayer = null;
    @Nullable2 private HandlerThread handlerThread = null;
    @Nullable2 private Handler handler = null;
    /**
     * preparing is set once prepareAsync is issued and prepared once onPrepared runs. stopPlayback
     * and a server-died error clear both.
     */
    private boolean preparing = false;
    private boolean prepared = false;

    private static final int MSG_SET_SOURCE = 1;
    private static final int MSG_START = 2;
    private static final int MSG_PAUSE = 3;
    private static final int MSG_STOP = 4;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppInitializer.init();

        mediaPlayer = new MediaPlayer();
        // A partial wake lock keeps the CPU running during playback with the screen off; the app
        // needs the WAKE_LOCK permission for it.
        mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
        handlerThread = new HandlerThread(ByteStringDecoder.decode(new byte[]{}), Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        // Overriding dispatchMessage instead of handleMessage puts the try/catch around every
        // request. Unknown codes fall through to handleMessage.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void dispatchMessage(@NonNull Message msg) {
                try {
                    switch (msg.what) {
                        case MSG_SET_SOURCE:
                            String source = (String) msg.obj;
                            openSource(source);
                            break;
                        case MSG_START:
                            if (isPreparing() && !isPrepared()) {
                                startPlayback();
                            }
                            break;
                        case MSG_PAUSE:
                            if (isPrepared()) {
                                pausePlayback();
                            }
                            break;
                        case MSG_STOP:
                            stopPlayback();
                            break;
                        default:
                            super.handleMessage(msg);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Requires onCreate to have run, since the handler is used without a null check. Each queued
     * source resets the player when it runs.
     */
    public void enqueueSource(String source) {
        Message message = handler.obtainMessage();
        message.what = MSG_SET_SOURCE;
        message.obj = source;
        handler.sendMessage(message);
    }

    /**
     * Removing any pending start first keeps at most one start in the queue; the same holds for
     * pause and stop below.
     */
    public void requestStart() {
        if (null != handler) {
            handler.removeMessages(MSG_START);
            handler.sendEmptyMessage(MSG_START);
        }
    }

    public void requestPause() {
        if (null != handler) {
            handler.removeMessages(MSG_PAUSE);
            handler.sendEmptyMessage(MSG_PAUSE);
        }
    }

    public void requestStop() {
        if (null != handler) {
            handler.removeMessages(MSG_STOP);
            handler.sendEmptyMessage(MSG_STOP);
        }
    }

    public boolean isPreparing() {
        return preparing;
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Runs on the worker thread via MSG_SET_SOURCE. reset() returns the player to idle so
     * setDataSource is legal whatever the prior state, and the listeners are registered again each
     * time. If a step throws, preparing is cleared and onPreparing is not reported.
     */
    public void openSource(String source) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(source);
            // Returns at once; onPrepared finishes the step and starts playback.
            mediaPlayer.prepareAsync();

            preparing = true;

            AudioPlayerManager.getInstance().onPreparing();
        } catch (IOException e) {
            e.printStackTrace();
            preparing = false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            preparing = false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            preparing = false;
        }
    }

    public void startPlayback() {
        if (null != mediaPlayer) {
            mediaPlayer.start();
        }

        AudioPlayerManager.getInstance().onStarted();
    }

    public void pausePlayback() {
        if (null != mediaPlayer) {
            mediaPlayer.pause();
        }

        AudioPlayerManager.getInstance().onPaused();
    }

    /**
     * Calls stop() when playing and reset() otherwise. Either way both flags are cleared and
     * onStopped is reported.
     */
    public synchronized void stopPlayback() {
        if (null != mediaPlayer) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            } else {
                mediaPlayer.reset();
            }
        }

        prepared =false;
        preparing = false;

        AudioPlayerManager.getInstance().onStopped();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                prepared = false;
                preparing = false;
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
                return true;
        }

        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
        prepared = true;

        AudioPlayerManager.getInstance().onStarted();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        AudioPlayerManager.getInstance().onCompleted();
    }

    /**
     * Releases the player and discards queued requests. Nulling the handler turns the request
     * methods into no-ops afterwards.
     */
    @Override
    public void onDestroy() {
        if (null != mediaPlayer) {
            mediaPlayer.release();
        }

        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (null != handlerThread) {
            handlerThread = null;
        }

        super.onDestroy();
    }
}
