/*
 * Plays one video URL full screen and acts as the MediaPlayerControl behind an on-screen
 * MediaController. onCreate reads the URL, a start position and an optional stats page from the
 * intent, and finishes if the URL is empty. Each onResume requests audio focus, records a start
 * time and asks videoPresenter to play into playerView. playerListener caches position, duration
 * and buffer percentage in fields that the control methods report back to the controller, and
 * closes the screen when playback completes. onStop reports the time spent on screen, stops
 * playback and releases audio focus, while network-change events during playback show a toast or a
 * mobile-data prompt.
 */
package com.netease.cartoonreader.activity;

import app.core.BaseActivity2;
import app.core.ByteStringDecoder;
import app.core.CommonUtils;
import app.core.CompatStubs;
import app.core.DefaultVideoPlayerListener;
import app.core.DialogFactory;
import app.core.Nullable;
import app.core.Nullable2;
import app.core.SettingsStore;
import app.core.ToastUtils;
import app.core.VideoPlayerEvents;
import app.core.VideoPlayerListener;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valtazo.util.NetworkChangeEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.video.video_player_manager.ui.VideoPlayerView;
import com.netease.cartoonreader.view.media.MediaController;

public class FullScreenVideoPlayActivity extends BaseActivity2 implements MediaController.MediaPlayerControl {
    private String videoUrl;
    /**
     * Start offset from the intent, applied in onPrepared only when it is greater than 0.
     */
    private int seekPosition;
    private VideoPlayerView playerView;
    private ProgressBar loadingProgress;
    private TextView reloadText;
    private MediaController mediaController;
    /**
     * These three values stay 0 until playerListener reports progress or buffering.
     */
    private int currentPosition;
    private int bufferPercentage;
    private int duration;

    /**
     * Reset on every onResume, so onStop measures only the latest stretch on screen.
     */
    private long startTime;
    private String statsPage;

    @Nullable
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    };

    @Nullable2
    private AudioManager audioManager;

    @Nullable
    private VideoPlayerListener videoPresenter = new DefaultVideoPlayerListener();

    /**
     * Same as launch, but also puts the title into the intent as a string extra.
     */
    public static void launchWithTitle(@Nullable Context context, String url, int positon, String title) {
        Intent intent = new Intent(context, FullScreenVideoPlayActivity.class);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), url);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), positon);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), title);
        context.startActivity(intent);
    }

    public static void launch(@Nullable Context context, String url, int positon) {
        Intent intent = new Intent(context, FullScreenVideoPlayActivity.class);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), url);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}), positon);
        context.startActivity(intent);
    }

    private void requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(ByteStringDecoder.decode(new byte[]{}));
        }
        // Asks for long-term focus on the music stream; the result of the request is not checked.
        audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void abandonAudioFocus() {
        // Skips the call when focus was never requested after the last abandon.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
            audioManager = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al);

        videoUrl = getStringExtra(ByteStringDecoder.decode(new byte[]{}));
        // A default of 0 means playback starts from the beginning.
        seekPosition = getIntExtra(ByteStringDecoder.decode(new byte[]{}), 0);
        statsPage = getStringExtra(ByteStringDecoder.decode(new byte[]{}));

        // An empty or null URL ends the activity before any view is looked up.
        if (TextUtils.isEmpty(videoUrl)) {
            finish();
            return;
        }

        initViews();
    }

    private void initViews() {
        playerView = findViewById(R.id.player);
        // The callback is attached here, before onResume starts playback.
        playerView.setPlayerCallback(playerListener);
        loadingProgress = findViewById(R.id.loading);
        reloadText = findViewById(R.id.reload);
        mediaController = findViewById(R.id.media_controller);
        mediaController.setMediaPlayer2(this);
        mediaController.setFocusState(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        requestAudioFocus();
        startTime = System.currentTimeMillis();
        // Playback starts again on every resume, after onStop stopped it.
        videoPresenter.play(null, playerView, videoUrl);
    }

    @Override
    public boolean onTouchEvent(@Nullable MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && mediaController != null) {
            // On KitKat the touch is left unhandled and the controller is not shown.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                return false;
            }
            togglePlayPause();
            return true;
        }
        return false;
    }

    /**
     * Only shows the controller when it is hidden; it never changes the playback state.
     */
    public void togglePlayPause() {
        if (!mediaController.isShowing()) {
            mediaController.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        long stayTime = System.currentTimeMillis() - startTime;
        // The stay time in milliseconds is reported only when it is positive and a stats page was
        // given.
        if (stayTime > 0 && !TextUtils.isEmpty(statsPage)) {
            CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), statsPage, String.valueOf(stayTime));
        }
        videoPresenter.stop();
        abandonAudioFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void start() {
        playerView.start();
    }

    @Override
    public void pause() {
        playerView.pause();
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void seekTo(int pos) {
        // Turns a millisecond position into a percentage of duration before seeking. For example,
        // pos 30000 with duration 120000 gives 30000 × 100 / 120000 = 25.
        int seekTo = (int) (pos * 1.0f * 100 / duration);
        playerView.seekTo(seekTo);
    }

    @Override
    public boolean isPlaying() {
        return playerView.getCurrentState() == VideoPlayerEvents.PlayerState.PLAYING;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public void toggleFullScreen() {
        finish();
    }

    /**
     * Both the cached playback fields and the loading indicator are driven only by these
     * callbacks.
     */
    @Nullable
    private VideoPlayerEvents.PlayerCallback playerListener = new VideoPlayerEvents.PlayerCallback() {

        @Override
        public void onPrepared() {
            loadingProgress.setVisibility(View.GONE);
            // The start offset is applied once the player is ready.
            if (seekPosition > 0 && playerView != null) {
                playerView.seekTo(seekPosition);
            }
        }

        @Override
        public void onProgress(int playPos, int duration) {
            currentPosition = playPos;
            FullScreenVideoPlayActivity.this.duration = duration;
            // 在播放中，如果buffer进度低于play进度，才显示loading
            int playBufferPosition = Math.round(bufferPercentage * duration * 1.0f / 100);
            if (currentPosition < playBufferPosition) {
                loadingProgress.setVisibility(View.GONE);
            } else {
                loadingProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(int what, int extra) {
        }

        @Override
        public void onBufferingUpdate(int percent) {
            // Only stored here; the next onProgress uses it.
            bufferPercentage = percent;
        }

        @Override
        public void onCompletion() {
            // The screen closes when playback ends.
            finish();
        }

        @Override
        public void onInfo(int extra, int what) {

        }

        @Override
        public void onStopped() {

        }
    };

    /**
     * Nothing happens unless the player is playing. State 0 shows a no-network toast, and state 1
     * shows the prompt only when mobile data is not yet allowed and flag23 is set. Other states
     * are ignored.
     */
    public void onEventMainThread(@Nullable NetworkChangeEvent event) {
        if (videoPresenter == null) {
            return;
        }
        if (playerView.getCurrentState() == VideoPlayerEvents.PlayerState.PLAYING) {
            switch (event.state) {
                case 0:
                    // no network
                    ToastUtils.showResourceToast(this, R.string.topic_play_media_no_network);
                    break;
                case 1://3G/2G/EDGE/GPRS/CDMA
                    if (!CommonUtils.isMobileDataAllowed() && SettingsStore.flag23()) {
                        showNetworkTipDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showNetworkTipDialog() {
        DialogFactory.showTwoButtonContentDialog(this,
                getResources().getString(R.string.topic_play_media_network_tip_title),
                getResources().getString(R.string.topic_play_media_network_tip_content),
                getResources().getString(R.string.topic_play_media_network_tip_cancel_str),
                getResources().getString(R.string.topic_play_media_network_tip_confirm_str),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first listener records permission to use mobile data, so
                        // isMobileDataAllowed stops this prompt from appearing again.
                        CommonUtils.setMobileDataAllowed(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The second listener stops playback through the presenter.
                        videoPresenter.stop();
                    }
                }).show();
    }
}
