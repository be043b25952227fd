/*
 * A SurfaceView that plays one video through an Android MediaPlayer and exposes playback controls
 * to a MediaController. Opening a source only stores the URI and headers; the player is built once
 * the surface exists, so openVideo, reload and surfaceCreated all lead to prepare. The internal
 * prepared, size, completion, error and buffering listeners then advance the integer currentState
 * and forward to the optional listeners the caller set. The prepared and surfaceChanged callbacks
 * start playback only when the surface size equals the video size. A paused player and a pending
 * seek position survive surface loss, so playback can resume when the surface returns.
 */
package com.netease.cartoonreader.view.media;

import app.core.VideoPlayer;
import app.core.NonNull;
import app.core.Nullable;
import app.core.StringDecoder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RelativeLayout;

import com.netease.cartoonreader.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl {
    private static final String TAG = StringDecoder.decode(new byte[]{});
    private static final boolean DEBUG = false;

    /**
     * Playback states; isInPlaybackState accepts PREPARED, PLAYING, PAUSED and COMPLETED, while
     * ERROR, IDLE and PREPARING turn start, pause, seekTo, getDuration, getCurrentPosition and
     * isPlaying into no-ops or defaults.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private int currentState = STATE_IDLE;
    @Nullable
    private SurfaceHolder surfaceHolder = null;
    @Nullable
    private MediaPlayer mediaPlayer = null;
    private Context context;
    private Uri uri;
    private Map<String, String> headers;
    private int audioSessionId;
    /**
     * Last percent reported by the buffering listener, reset to 0 on each prepare.
     */
    private int bufferPercentage;
    /**
     * Size last reported by surfaceChanged; compared with the video size to decide whether
     * onPrepared may start playback.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    private int videoWidth;
    private int videoHeight;
    /**
     * Cached duration in ms; -1 means unknown and is set on each prepare and whenever getDuration
     * is called outside a playback state.
     */
    private int duration;
    /**
     * Captured once in init, so it does not follow later rotations; adjustLayoutForOrientation
     * derives the controller margin from it.
     */
    private int screenWidth;
    /**
     * Seek target in ms held while no player can seek; 0 means none, so a pending seek to 0 looks
     * the same as no seek.
     */
    private int resumeSeekPosition;
    /**
     * Parent's top margin saved on entering full screen and restored when leaving it.
     */
    private int savedTopMargin;
    /**
     * When true, a paused player whose surface comes back stays paused instead of restarting.
     */
    private boolean pausedBeforePaused;
    private MediaController mediaController;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnInfoListener infoListener;
    private VideoPlayer videoViewControl;
    /**
     * 9/16; in portrait the view height is the display width times this, e.g. 1080 px wide gives
     * (int)607.5 = 607 px.
     */
    private static final float ASPECT_RATIO = 0.5625F;

    /**
     * Registers the surface callback, which drives prepare once the surface exists, and starts
     * IDLE with a 0x0 video size so onMeasure falls back to the display-based size.
     */
    private void init(Context context) {
        this.context = context;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.videoWidth = 0;
        this.videoHeight = 0;

        this.getHolder().addCallback(this.surfaceCallback);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        this.currentState = 0;
    }

    public VideoView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    /**
     * Ignores the measure specs and sizes from the display: portrait gives full width by width
     * times 0.5625, landscape the full display, any other orientation 0x0. Once a video size is
     * known the height is kept and the width is rescaled to the video's aspect, e.g. height 607
     * with a 640x480 video gives 607*640/480 = 809.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = 0;
        int measuredHeight = 0;
        switch (this.context.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                measuredWidth = this.context.getResources().getDisplayMetrics().widthPixels;
                measuredHeight = (int) (measuredWidth * ASPECT_RATIO);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                measuredWidth = this.context.getResources().getDisplayMetrics().widthPixels;
                measuredHeight = this.context.getResources().getDisplayMetrics().heightPixels;
                break;
            default:
                break;
        }

        int videoWidth = this.videoWidth;
        int videoHeight = this.videoHeight;
        int widthByHeight = 0;
        if (videoWidth > 0 && videoHeight > 0) {
            float ratio = measuredHeight * 1.0F * videoWidth / videoHeight;
            widthByHeight = (int) ratio;
        }
        if (widthByHeight > 0) {
            this.setMeasuredDimension(widthByHeight, measuredHeight);
        } else {
            this.setMeasuredDimension(measuredWidth, measuredHeight);
        }

    }


    /**
     * Only stores the URI; nothing opens until reload or a new surface calls prepare, and unlike
     * openVideo the current headers and pending seek are kept.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setVideoURI(Uri uri) {
        this.openVideo(uri, null);
    }

    /**
     * Clears any pending seek, so a seekTo made before this is lost; if the surface is not created
     * yet, prepare does nothing and surfaceCreated opens the video later.
     */
    public void openVideo(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
        this.resumeSeekPosition = 0;
        this.prepare();
    }

    /**
     * Returns silently unless both a URI and a surface exist. Any existing player is released
     * first, and the state becomes PREPARING only after prepareAsync is queued, leaving
     * preparedInternalListener to finish the transition.
     */
    private void prepare() {
        if (this.uri != null && this.surfaceHolder != null) {
            Intent intent = new Intent(StringDecoder.decode(new byte[]{}));
            intent.putExtra(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            this.context.sendBroadcast(intent);

            this.releasePlayer();
            try {
                mediaPlayer = new MediaPlayer();
                // On KitKat only, the player gets the reflective handler setup before any listener
                // or source is set.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    this.attachPlayerHandler(mediaPlayer);
                }
                // The first player's session id is kept and applied to every later player, so
                // getAudioSessionId reports the same id across reloads.
                if (this.audioSessionId != 0) {
                    this.mediaPlayer.setAudioSessionId(this.audioSessionId);
                } else {
                    this.audioSessionId = this.mediaPlayer.getAudioSessionId();
                }
                this.mediaPlayer.setOnPreparedListener(this.preparedInternalListener);
                this.mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeChangedListener);
                this.duration = -1;
                this.mediaPlayer.setOnCompletionListener(this.completionInternalListener);
                this.mediaPlayer.setOnErrorListener(this.errorInternalListener);
                // The caller's info listener is passed straight through here, so it must be set
                // before prepare to reach this player.
                this.mediaPlayer.setOnInfoListener(this.infoListener);
                this.mediaPlayer.setOnBufferingUpdateListener(this.bufferingUpdateListener);

                this.bufferPercentage = 0;
                // A bad source throws IOException or IllegalArgumentException, which the catch
                // blocks below route to the error path.
                this.mediaPlayer.setDataSource(this.context, this.uri, this.headers);
                this.mediaPlayer.setDisplay(this.surfaceHolder);
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                this.mediaPlayer.setScreenOnWhilePlaying(true);
                this.mediaPlayer.prepareAsync();
                this.currentState = STATE_PREPARING;
                this.updateMediaController();
            } catch (FileNotFoundException ex) {
                this.handleError(ex);
            } catch (IOException ex) {
                this.handleError(ex);
            } catch (IllegalArgumentException ex) {
                this.handleError(ex);
            } catch (IllegalStateException ex) {
                this.handleError(ex);
            }
        }
    }

    // Builds a helper object through reflection, gives it a Handler and hands it to the player.
    private void attachPlayerHandler(@NonNull MediaPlayer mp) {
        // Every failure, from a missing class or field to a failed invoke, is swallowed, so the
        // player is then used without this setup.
        try {
            Class targetClass1 = Class.forName(StringDecoder.decode(new byte[]{}));
            Class targetClass2 = Class.forName(StringDecoder.decode(new byte[]{}));
            Class targetClass3 = Class.forName(StringDecoder.decode(new byte[]{}));
            Class targetClass4 = Class.forName(StringDecoder.decode(new byte[]{}));
            Constructor constructor = targetClass2.getConstructor(new Class[]{Context.class, targetClass1, targetClass4});
            Object instance = constructor.newInstance(new Object[]{this.getContext(), null, null});
            Field field = targetClass2.getDeclaredField(StringDecoder.decode(new byte[]{}));
            field.setAccessible(true);
            try {
                // The no-argument Handler binds to the calling thread's Looper.
                field.set(instance, new Handler());
            } catch (IllegalAccessException ex) {
            } finally {
                // Access is switched back off even when the set fails.
                field.setAccessible(false);
            }
            Method setInternalMediaPlayerMethod = mp.getClass().getMethod(StringDecoder.decode(new byte[]{}), new Class[]{targetClass2, targetClass3});
            setInternalMediaPlayerMethod.invoke(mp, new Object[]{instance, null});

        } catch (Exception ex) {
        }

    }

    /**
     * The exception itself is dropped; listeners only see MEDIA_ERROR_UNKNOWN with extra 0, along
     * with the player that failed to open.
     */
    private void handleError(Exception ex) {
        this.currentState = STATE_ERROR;
        this.errorInternalListener.onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
    }

    /**
     * Hides the replaced controller so it is not left on screen, then binds the new one if a
     * player already exists; otherwise prepare binds it later.
     */
    public void setMediaController(MediaController controller) {
        if (this.mediaController != null) {
            this.mediaController.hide();
        }
        this.mediaController = controller;
        this.updateMediaController();
    }

    /**
     * Enabling follows isInPlaybackState, so during PREPARING the controls stay disabled until
     * onPrepared enables them. The value 2 equals Configuration.ORIENTATION_LANDSCAPE, so the 9/16
     * margin branch is used whatever the current orientation.
     */
    private void updateMediaController() {
        if (this.mediaPlayer != null && this.mediaController != null) {
            this.mediaController.setMediaPlayer(this);
            this.mediaController.setEnabled(this.isInPlaybackState());
            this.adjustLayoutForOrientation(2);
        }
    }

    /**
     * Called from onPrepared after the state is already PREPARED.
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    /**
     * Called 400 ms after playback completes, and also from the error dialog's button.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    /**
     * When set, the built-in error dialog is not shown.
     */
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    /**
     * Returns to IDLE so a later surfaceCreated or reload can prepare again; with no player it
     * does nothing.
     */
    public void releasePlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.currentState = STATE_IDLE;
        }
    }

    /**
     * Ends in ERROR rather than IDLE, so surfaceCreated will not prepare again and
     * isInPlaybackState stays false until reload or openVideo. On KitKat the player is only
     * stopped before the reference is cleared.
     */
    public void stopAndRelease() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
                this.mediaPlayer.reset();
                this.mediaPlayer.release();
            }
            this.mediaPlayer = null;
            this.currentState = STATE_ERROR;
        }

    }

    public MediaController getMediaController() {
        return this.mediaController;
    }

    /**
     * Requires a controller to be set; with none it throws NullPointerException.
     */
    public void toggleMediaController() {
        if (this.mediaController.isShowing()) {
            this.mediaController.hide();
        } else {
            this.mediaController.show();
        }

    }

    /**
     * Does nothing before onPrepared or after an error; from COMPLETED it plays again from the
     * start set by the completion handler's seek to 0.
     */
    @Override
    public void start() {
        if (this.isInPlaybackState()) {
            this.mediaPlayer.start();
            this.currentState = STATE_PLAYING;
        }

    }

    /**
     * Only a playing player is paused, so calling this while PREPARED or COMPLETED leaves the
     * state unchanged.
     */
    @Override
    public void pause() {
        if (this.isInPlaybackState() && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.currentState = STATE_PAUSED;
        }

    }

    public boolean isPaused() {
        return this.currentState == STATE_PAUSED;
    }

    /**
     * Calls prepare regardless of state, so it also leaves ERROR; the pending seek is kept, unlike
     * openVideo.
     */
    public void reload() {
        this.prepare();
    }

    public boolean isInPlaybackState() {
        return this.mediaPlayer != null && this.currentState != STATE_ERROR && this.currentState != STATE_IDLE && this.currentState != STATE_PREPARING;
    }

    /**
     * Caches the first positive duration; outside a playback state it returns -1, and a
     * non-positive value from the player is queried again on the next call.
     */
    @Override
    public int getDuration() {
        if (!this.isInPlaybackState()) {
            this.duration = -1;
        } else if (this.duration > 0) {
            return this.duration;
        } else {
            this.duration = this.mediaPlayer.getDuration();
        }

        return this.duration;
    }

    @Override
    public int getCurrentPosition() {
        return this.isInPlaybackState() ? this.mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Seeks at once when possible and clears the pending position; otherwise stores msec for
     * onPrepared or surfaceChanged, e.g. seekTo(5000) during PREPARING seeks to 5 s when
     * preparation ends.
     */
    @Override
    public void seekTo(int msec) {
        if (this.isInPlaybackState()) {
            this.mediaPlayer.seekTo(msec);
            this.resumeSeekPosition = 0;
        } else {
            this.resumeSeekPosition = msec;
        }

    }

    /**
     * Stored only while PAUSED, where surfaceChanged applies it when the surface returns; in any
     * other state the call is ignored.
     */
    public void setResumeSeek(int resumeSeekPosition) {
        if (this.currentState == STATE_PAUSED) {
            this.resumeSeekPosition = resumeSeekPosition;
        }

    }

    public void setPausedBeforePaused(boolean pausedBeforePaused) {
        this.pausedBeforePaused = pausedBeforePaused;
    }

    @Override
    public boolean isPlaying() {
        return this.isInPlaybackState() && this.mediaPlayer.isPlaying();
    }

    /**
     * Reports the last buffering percent even before preparation finishes, and 0 once the player
     * is released.
     */
    @Override
    public int getBufferPercentage() {
        return this.mediaPlayer != null ? this.bufferPercentage : 0;
    }

    public void setVideoViewControll(VideoPlayer videoViewControl) {
        this.videoViewControl = videoViewControl;
    }

    /**
     * Requires the context to be an Activity and the parent view to use RelativeLayout params.
     * Portrait enters full screen with the fullscreen flag, landscape orientation and a zero top
     * margin; landscape reverses each step and restores the saved margin.
     */
    @Override
    public void toggleFullScreen() {
        Window window = ((Activity) this.context).getWindow();
        int nowOrientation = this.context.getResources().getConfiguration().orientation;
        // Lays out the controller for the orientation still in effect, before the rotation
        // requested below.
        this.adjustLayoutForOrientation(nowOrientation);
        RelativeLayout.LayoutParams surfaceLayoutParams = (RelativeLayout.LayoutParams) ((View) this.getParent()).getLayoutParams();
        switch (nowOrientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((Activity) this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // Saved only on the way in, so leaving full screen restores the margin from the
                // last entry.
                this.savedTopMargin = surfaceLayoutParams.topMargin;
                surfaceLayoutParams.topMargin = 0;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                ((Activity) this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                surfaceLayoutParams.topMargin = this.savedTopMargin;
                break;
            default:
                break;
        }
        if (this.videoViewControl != null) {
            // nowOrientation is read before the switch, so portrait means full screen is being
            // entered and true is passed.
            boolean isFullscreen = nowOrientation == Configuration.ORIENTATION_PORTRAIT;
            this.videoViewControl.setFullScreen(isFullscreen);
        }

    }

    /**
     * Pins the controller to the parent's top and sets its margin from screenWidth and its
     * measured height, e.g. 1080 and 120 give 960 in the portrait branch and (int)(607.5 - 120) =
     * 487 in the landscape branch. Other values leave the margin as it was; a controller must be
     * set.
     */
    public void adjustLayoutForOrientation(int orientation) {
        RelativeLayout.LayoutParams controllerLayoutParams = (RelativeLayout.LayoutParams) this.mediaController.getLayoutParams();
        controllerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                this.mediaController.setFocusState(false);
                controllerLayoutParams.topMargin = this.screenWidth - this.mediaController.getMeasuredHeight();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                this.mediaController.setFocusState(true);
                controllerLayoutParams.topMargin = (int) (this.screenWidth * 9.0F / 16.0F - this.mediaController.getMeasuredHeight());
                break;
            default:
                break;
        }

    }

    /**
     * Before any player has supplied an id, a throwaway player is created and released just to
     * obtain one; prepare then applies that id to the real player.
     */
    @Override
    public int getAudioSessionId() {
        if (this.audioSessionId == 0) {
            MediaPlayer mp = new MediaPlayer();
            this.audioSessionId = mp.getAudioSessionId();
            mp.release();
        }

        return this.audioSessionId;
    }

    /**
     * Reads the size from the player rather than the callback arguments; a 0 dimension leaves the
     * holder and layout untouched. setFixedSize leads to surfaceChanged with the video size, where
     * playback can then start.
     */
    @NonNull
    MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener
            = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(@NonNull MediaPlayer mp, int width, int height) {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (videoWidth != 0 && videoHeight != 0) {
                VideoView.this.getHolder().setFixedSize(videoWidth, videoHeight);
                requestLayout();
            }

        }
    };
    /**
     * The state becomes PREPARED before the caller's listener runs, so that listener and the
     * pending seek already pass isInPlaybackState. Playback starts here only if the surface
     * already has the video's size; otherwise, e.g. a 640x360 video on a 1080x607 surface,
     * surfaceChanged starts it after setFixedSize resizes the surface.
     */
    @NonNull
    MediaPlayer.OnPreparedListener preparedInternalListener
            = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(@NonNull MediaPlayer mp) {
            currentState = STATE_PREPARED;
            if (preparedListener != null) {
                preparedListener.onPrepared(VideoView.this.mediaPlayer);
            }
            if (VideoView.this.mediaController != null) {
                VideoView.this.mediaController.setEnabled(true);
            }
            VideoView.this.videoWidth = mp.getVideoWidth();
            VideoView.this.videoHeight = mp.getVideoHeight();
            int seekPosition = VideoView.this.resumeSeekPosition;
            if (seekPosition != 0) {
                // Because the state is now PREPARED, seekTo seeks the player and clears the
                // pending position.
                VideoView.this.seekTo(seekPosition);
            }

            if (VideoView.this.videoWidth != 0 && VideoView.this.videoHeight != 0) {
                VideoView.this.getHolder().setFixedSize(VideoView.this.videoWidth, VideoView.this.videoHeight);
                if (VideoView.this.surfaceWidth == VideoView.this.videoWidth && VideoView.this.surfaceHeight == VideoView.this.videoHeight) {
                    VideoView.this.start();
                }
            }
        }
    };
    /**
     * Marks COMPLETED, rewinds through seekTo, which is allowed in COMPLETED, and shows the
     * controller; the caller's listener runs 400 ms later on the current thread's Looper and
     * receives whatever player the view holds by then.
     */
    @NonNull
    private MediaPlayer.OnCompletionListener completionInternalListener
            = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            currentState = STATE_COMPLETED;
            seekTo(0);
            if (mediaController != null) {
                mediaController.show();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (completionListener != null) {
                        completionListener.onCompletion(VideoView.this.mediaPlayer);
                    }
                }
            }, 400L);

        }
    };
    /**
     * Always returns true, so MediaPlayer treats the error as handled and does not also call its
     * completion listener.
     */
    @Nullable
    private MediaPlayer.OnErrorListener errorInternalListener
            = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            currentState = STATE_ERROR;
            if (mediaController != null) {
                mediaController.hide();
            }
            int resource_str;
            // A custom error listener always takes over the error handling
            if (errorListener != null) {
                errorListener.onError(mediaPlayer, framework_err, impl_err);
                return true;
            }
            // Without a window token there is no window to show a dialog in, so the error is only
            // recorded in the state.
            if (getWindowToken() != null) {
                // Only the progressive-playback error gets its own message; every other code,
                // including MEDIA_ERROR_UNKNOWN from handleError, uses the generic text.
                if (framework_err == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
                    resource_str = R.string.videoView_error_text_invalid_progressive_playback;
                } else {
                    resource_str = R.string.videoView_error_text_unknown;
                }
                (new AlertDialog.Builder(context)).setMessage(resource_str).setPositiveButton(R.string.videoView_error_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (completionListener != null) {
                                    completionListener.onCompletion(mediaPlayer);
                                }
                            }
                        }).setCancelable(false).show();
            }
            return true;
        }
    };
    @NonNull
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener
            = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercentage = percent;
        }
    };
    /**
     * Ties the player's life to the surface: creation prepares, a size match starts or resumes,
     * and destruction releases unless paused.
     */
    @NonNull
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        // Acts only when the new surface size equals the video size, which setFixedSize produces.
        // A paused player is reattached, seeks to any pending position and restarts unless
        // pausedBeforePaused is set; otherwise playback starts after the pending seek, though
        // start does nothing before onPrepared.
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceWidth = width;
            surfaceHeight = height;

            boolean isValidState = VideoView.this.videoWidth == width && VideoView.this.videoHeight == height;

            if (VideoView.this.mediaPlayer != null && isValidState) {
                if (VideoView.this.currentState == STATE_PAUSED) {
                    if (surfaceHolder != null) {
                        mediaPlayer.setDisplay(surfaceHolder);
                    }

                    if (resumeSeekPosition != 0) {
                        VideoView.this.seekTo(VideoView.this.resumeSeekPosition);
                    }

                    if (!pausedBeforePaused) {
                        VideoView.this.start();
                    }
                } else {
                    if (resumeSeekPosition != 0) {
                        VideoView.this.seekTo(VideoView.this.resumeSeekPosition);
                    }

                    VideoView.this.start();
                }
            }

        }

        // PAUSED and PLAYING keep the current player, and ERROR skips prepare so a failed or
        // stopped video stays closed until reload. Otherwise the video is prepared and, on KitKat
        // and later, the surface is painted black when lockCanvas returns a canvas.
        @Override
        public void surfaceCreated(@NonNull SurfaceHolder holder) {
            surfaceHolder = holder;
            if (currentState != STATE_PAUSED && currentState != STATE_PLAYING) {
                if (currentState != STATE_ERROR) {
                    VideoView.this.prepare();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Canvas c = holder.lockCanvas();
                        if (c != null) {
                            c.drawColor(Color.BLACK);
                            holder.unlockCanvasAndPost(c);
                        }
                    }
                }
            }
        }

        // A paused player is kept for surfaceChanged to reattach; any other state releases it to
        // IDLE, so the next surfaceCreated prepares from the start unless a seek is pending.
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceHolder = null;
            if (mediaController != null) {
                mediaController.hide();
            }

            if (currentState != STATE_PAUSED) {
                VideoView.this.releasePlayer();

            }
        }
    };

    /**
     * Maps the state to a text label; null only for a value outside the seven states.
     */
    @Nullable
    public String getCurState() {
        switch (currentState) {
            case STATE_ERROR:
                return StringDecoder.decode(new byte[]{});
            case STATE_IDLE:
                return "idle";
            case STATE_PLAYING:
                return StringDecoder.decode(new byte[]{});
            case STATE_PAUSED:
                return StringDecoder.decode(new byte[]{});
            case STATE_PREPARED:
                return StringDecoder.decode(new byte[]{});
            case STATE_PREPARING:
                return StringDecoder.decode(new byte[]{});
            case STATE_COMPLETED:
                return StringDecoder.decode(new byte[]{});
            default:
                return null;
        }
    }

    /**
     * Reports this class's name to accessibility services in place of the SurfaceView one; the
     * node info below does the same.
     */
    @Override
    public void onInitializeAccessibilityEvent(@NonNull AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(VideoView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(@NonNull AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(VideoView.class.getName());
    }
}
