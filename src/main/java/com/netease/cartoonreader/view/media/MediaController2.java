/*
 * Playback bar that mirrors a MediaPlayerControl and sits at the bottom of its RelativeLayout
 * parent. setMediaPlayer attaches the player and places the bar; show refreshes progress, posts a
 * progress message and schedules a delayed fade-out; hide stops progress messages and fades the
 * bar out with an alpha animation. Timed work goes through handler, a MediaHandler given this
 * view, using the MSG_SHOW_PROGRESS and MSG_FADE_OUT codes. Clicks and seek-bar events go to
 * separate listener classes that also receive this view. show and hide both use handler, so
 * neither can follow releaseHandler.
 */
package com.netease.cartoonreader.view.media;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.animation.AlphaEffect;
import com.netease.cartoonreader.view.animation.AnimationBuilder;

import java.util.Formatter;
import java.util.Locale;

public class MediaController2 extends LinearLayout {

    /**
     * Milliseconds before the bar fades out after show().
     */
    private static final int DEFAULT_TIMEOUT = 2000;
    private static final int MSG_FADE_OUT = 1;
    private static final int MSG_SHOW_PROGRESS = 2;

    MediaPlayerControl mediaPlayer;

    StringBuilder formatBuilder;
    /**
     * Writes into formatBuilder, which formatTime empties before each use so the returned string
     * holds only one time.
     */
    Formatter formatter;

    TextView currentTimeView;
    private TextView endTimeView;

    private ImageView pauseButton;
    private SeekBar progressBar;
    /**
     * Set by show and returned by isShowing, so it marks the bar as shown; hide only animates when
     * it is true.
     */
    boolean dragging;
    private ImageView fullButton;
    /**
     * While true, updateProgress returns 0 without touching the views.
     */
    boolean seeking;
    Handler handler = new MediaHandler(this);

    private ManualStartListener manualStartListener;

    public MediaController2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        // The bar stays hidden until show is called.
        setVisibility(GONE);
    }

    private void initViews() {
        pauseButton = (ImageView) findViewById(R.id.pause);
        pauseButton.setOnClickListener(pauseListener);

        fullButton = (ImageView) findViewById(R.id.full);
        fullButton.setOnClickListener(fullListener);

        progressBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
        progressBar.setOnSeekBarChangeListener(seekListener);
        // A range of 0 to 1000 matches the 1000L scaling of position and the percent * 10 buffer
        // value in updateProgress.
        progressBar.setMax(1000);
        progressBar.setSecondaryProgress(0);

        endTimeView = (TextView) findViewById(R.id.time);
        currentTimeView = (TextView) findViewById(R.id.time_current);

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    /**
     * The player must be non-null, and the bar must already be inflated and attached to a laid-out
     * RelativeLayout parent.
     */
    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayer = player;
        updatePlayPauseButton();
        updateLayoutPosition();
    }

    private void updateLayoutPosition() {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        View parent = (View) getParent();
        // Measures within the parent's size; the margin then puts the bar's bottom edge at the
        // parent's bottom, e.g. parent 600 px, bar 80 px gives topMargin 520.
        int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.AT_MOST);
        int height = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST);
        measure(width, height);
        int measuredHeight = getMeasuredHeight();
        params.topMargin = parent.getHeight() - measuredHeight;
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    public void show(int timeout) {
        // Only the first show refreshes progress and moves focus to the pause button; repeat calls
        // skip this.
        if (!dragging) {
            updateProgress();
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
            dragging = true;
        }
        updatePlayPauseButton();
        handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        if (timeout > 0) {
            // Clearing queued fade messages before sending restarts the timeout; a timeout of 0 or
            // less leaves the bar shown with no fade scheduled.
            Message msg = handler.obtainMessage(MSG_FADE_OUT);
            handler.removeMessages(MSG_FADE_OUT);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    public boolean isShowing() {
        return dragging;
    }

    public void hide() {
        if (dragging) {
            handler.removeMessages(MSG_SHOW_PROGRESS);
            new AnimationBuilder(new AlphaEffect()).setDuration(300L).setListener(new HideAnimationListener(this)).start(this);
        }
    }

    /**
     * Truncates to whole seconds: 65000 ms gives "01:05", and 3725000 ms gives "1:02:05" because
     * the hour field appears only when hours > 0.
     */
    final String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Returns the current position in ms, or 0 when there is no player or a seek is in progress.
     */
    final int updateProgress() {
        if (mediaPlayer == null || seeking) {
            return 0;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (progressBar != null) {
            // With a duration of 0 or less the primary progress keeps its previous value.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            int percent = mediaPlayer.getBufferPercentage();
            // The buffer percentage of 0 to 100 becomes 0 to 1000 on the bar's scale.
            progressBar.setSecondaryProgress(percent * 10);
        }

        if (endTimeView != null) {
            endTimeView.setText(formatTime(duration));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(position));
        }

        return position;
    }

    private OnClickListener fullListener = new FullClickListener(this);

    private OnClickListener pauseListener = new PauseClickListener(this);

    /**
     * Dereferences mediaPlayer, so a player must already be set.
     */
    final void updatePlayPauseButton() {
        if (mediaPlayer.isPlaying()) {
            pauseButton.setImageResource(R.drawable.selector_media_playing_state_bg);
        } else {
            pauseButton.setImageResource(R.drawable.selector_media_pause_state_bg);
        }
    }

    public void togglePlayPause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
            // The listener fires only for starts made through this toggle, not for pauses.
            if (manualStartListener != null) {
                manualStartListener.onManualStart();
            }
        }
        updatePlayPauseButton();
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBarListener(this);

    public void setOnManualStartListener(ManualStartListener manualStartListener) {
        this.manualStartListener = manualStartListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports the class name of MediaControllerView to accessibility services.
        event.setClassName(MediaControllerView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(MediaControllerView.class.getName());
    }

    public void releaseHandler(){
        if (handler != null){
            // A null token removes every pending callback and message.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public interface MediaPlayerControl {
        void start();

        void seekTo(int position);

        void pause();

        boolean isPlaying();

        void stopPlayback();

        int getAudioSessionId();

        int getBufferPercentage();

        int getCurrentPosition();

        int getDuration();

    }

    public interface ManualStartListener {

        void onManualStart();
    }


}
