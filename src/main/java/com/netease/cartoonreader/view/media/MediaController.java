/*
 * Overlay playback controls (play/pause button, full-screen button, seek bar, elapsed and total
 * time labels) that drive a MediaPlayerControl. A Handler on the creating thread's Looper carries
 * two messages. MSG_SHOW_PROGRESS refreshes the bar and labels, then reposts itself aligned to the
 * next whole second while the bar is showing, playing and not being dragged; MSG_HIDE runs hide()
 * after a timeout. show() marks the bar showing, starts the progress loop and arms the hide timer,
 * while hide() stops the loop and animates the view out. The seek listener halts the loop and pins
 * the bar open during a drag.
 */
package com.netease.cartoonreader.view.media;

import app.core.AnimatorBuilder;
import app.core.ByteStringDecoder;
import app.core.FadeInAnimator;
import app.core.NonNull;
import app.core.Nullable2;
import app.core.ShrinkOutEffect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.netease.cartoonreader.R;

import java.util.Formatter;
import java.util.Locale;

public class MediaController extends LinearLayout {
    /**
     * Milliseconds the bar stays up after show() before MSG_HIDE fires.
     */
    private static final int DEFAULT_TIMEOUT = 2000;
    private static final int MSG_HIDE = 1;
    private static final int MSG_SHOW_PROGRESS = 2;

    private MediaPlayerControl player;
    @Nullable2
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                case MSG_HIDE:
                    hide();
                    break;
                case MSG_SHOW_PROGRESS:
                    // Fades in only when hidden; visibility switches to VISIBLE as the animation
                    // starts, so the fade is seen instead of a hidden view animating.
                    if (getVisibility() == View.GONE) {
                        new AnimatorBuilder(new FadeInAnimator()).setDuration(300L).addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                setVisibility(View.VISIBLE);
                            }
                        }).animateView(MediaController.this);
                    }

                    pos = setProgress();
                    // Reschedule so the next tick lands on the next whole second of playback: at
                    // position 12345 ms, 12345 % 1000 = 345, so the delay is 655 ms. The loop ends
                    // once dragging, hidden or paused, and show() or onStopTrackingTouch restarts
                    // it.
                    if (!dragging && showing && player != null && player.isPlaying()) {
                        msg = obtainMessage(MSG_SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };

    private ImageView pauseButton;
    private ImageView fullButton;
    private SeekBar progressBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private boolean showing;
    private boolean dragging;
    /**
     * Buffer shared by formatter; stringForTime clears it before each use.
     */
    StringBuilder formatBuilder;
    Formatter formatter;

    private OnManualStartListener manualStartListener;
    public interface OnManualStartListener {
        public void onManualStart();
    }

    public void setOnManualStartListener(OnManualStartListener listener) {
        this.manualStartListener = listener;
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        // Starts hidden; the first MSG_SHOW_PROGRESS fades it in.
        this.setVisibility(View.GONE);
    }

    private void bindViews() {
        pauseButton = (ImageView) this.findViewById(R.id.pause);
        pauseButton.setOnClickListener(pauseListener);

        fullButton = (ImageView) this.findViewById(R.id.full);
        fullButton.setOnClickListener(fullListener);

        progressBar = (SeekBar) this.findViewById(R.id.mediacontroller_progress);
        progressBar.setOnSeekBarChangeListener(seekListener);
        // The bar works in per-mille of the duration (0..1000), and the buffer percentage is
        // scaled by 10 to match.
        progressBar.setMax(1000);
        progressBar.setSecondaryProgress(0);

        totalTimeView = (TextView) findViewById(R.id.time);
        currentTimeView = (TextView) findViewById(R.id.time_current);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    /**
     * Must follow inflation, because updatePausePlay uses the button bound in onFinishInflate; the
     * parent's current size is used for placement.
     */
    public void setMediaPlayer(MediaPlayerControl control) {
        player = control;
        updatePausePlay();
        adjustPositionRelative();
    }

    /**
     * Measures the bar within the parent's bounds and sets a top margin that puts its bottom edge
     * at the parent's bottom: a parent 600 px tall with the bar measured at 80 px gives topMargin
     * 520. The layout params must be RelativeLayout params or the cast throws.
     */
    private void adjustPositionRelative() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        View parent = (View) getParent();
        measure(MeasureSpec.makeMeasureSpec(parent.getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(parent.getHeight(), MeasureSpec.AT_MOST));
        params.topMargin = parent.getHeight() - getMeasuredHeight();
    }

    /**
     * Same as setMediaPlayer, but for a controller whose layout params are FrameLayout params.
     */
    public void setMediaPlayer2(MediaPlayerControl player) {
        this.player = player;
        updatePausePlay();
        adjustPositionFrame();
    }

    private void adjustPositionFrame() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        final View parent = (View) getParent();
        measure(MeasureSpec.makeMeasureSpec(parent.getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(parent.getHeight(), MeasureSpec.AT_MOST));
        params.topMargin = parent.getHeight() - getMeasuredHeight();
    }

    public void setFocusState(boolean recursive) {

    }

    /**
     * Contract the controller drives. Positions and durations are read as milliseconds, since
     * stringForTime divides by 1000, and the buffer percentage is scaled by 10 onto the 1000-step
     * bar.
     */
    public interface MediaPlayerControl {

        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        void toggleFullScreen();

        int getAudioSessionId();
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    @SuppressWarnings("ConstantConditions")
    public void show(int timeout) {
        // Only a call made while not showing refreshes progress and focuses the pause button.
        // Later calls just refresh the icon, kick the loop and re-arm the timer.
        if (!showing) {
            setProgress();
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
            showing = true;
        }
        updatePausePlay();
        handler.sendEmptyMessage(MSG_SHOW_PROGRESS);

        // A timeout of zero or less leaves the bar up until hide() is called. A positive timeout
        // replaces any pending hide, so repeated calls extend the visible time; msg is not yet
        // queued, so removeMessages leaves it intact.
        if (timeout > 0) {
            Message msg = handler.obtainMessage(MSG_HIDE);
            handler.removeMessages(MSG_HIDE);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void hide() {
        // The progress loop stops at once, but showing stays true until the 300 ms shrink
        // animation ends, so a show() during that time skips its first-show branch.
        if (showing) {
            handler.removeMessages(MSG_SHOW_PROGRESS);
            new AnimatorBuilder(new ShrinkOutEffect()).setDuration(300L).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setVisibility(View.GONE);
                    showing = false;
                }
            }).animateView(MediaController.this);
        }
    }

    /**
     * Splits milliseconds into whole hours, minutes within the hour and seconds within the minute:
     * 3 725 000 ms is 3725 s, giving 1 h, 2 min, 5 s. Hours are passed to the formatter only when
     * above zero.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Formatter appends to the shared buffer; without this reset each result would contain
        // every earlier one.
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format(ByteStringDecoder.decode(new byte[]{}), hours, minutes, seconds).toString();
        } else {
            return formatter.format(ByteStringDecoder.decode(new byte[]{}), minutes, seconds).toString();
        }
    }

    /**
     * Returns the player position in ms. It returns 0 without touching the views when there is no
     * player or a drag is under way, so the thumb is not moved under the user's finger.
     */
    private int setProgress() {
        if (player == null || dragging) {
            return 0;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (progressBar != null) {
            // A zero or unknown duration leaves the thumb in place, which also avoids dividing by
            // zero.
            if (duration > 0) {
                // Computed in long: position 90 000 of duration 360 000 gives 250. In int, 1000 *
                // position would overflow past 2 147 483 ms.
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            int percent = player.getBufferPercentage();
            progressBar.setSecondaryProgress(percent * 10);
        }

        if (totalTimeView != null) {
            totalTimeView.setText(stringForTime(duration));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(stringForTime(position));
        }

        return position;
    }

    /**
     * Picks the icon from the player's current state; does nothing before a player is set.
     */
    private void updatePausePlay() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            pauseButton.setImageResource(R.drawable.fd);
        } else {
            pauseButton.setImageResource(R.drawable.fc);
        }
    }

    /**
     * Needs a player. The manual-start listener fires only on resume, not on pause, and the icon
     * is refreshed after the state change.
     */
    public void doPauseResume() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
            if (manualStartListener != null) {
                manualStartListener.onManualStart();
            }
        }
        updatePausePlay();
    }

    @NonNull
    @SuppressWarnings("ConstantConditions")
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Pins the bar open for an hour so it cannot hide mid-drag. Setting dragging makes
            // setProgress a no-op, and removing the tick stops the loop.
            show(60 * 60 * 1000);
            dragging = true;
            handler.removeMessages(MSG_SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Ignores updates made by setProgress, so only user drags seek.
            if (!fromuser) {
                return;
            }
            // Maps the bar step back to ms in long: step 250 of a 360 000 ms duration gives 90
            // 000. Each drag step seeks at once.
            long newposition = (long) player.getDuration() * progress / 1000L;
            player.seekTo((int) newposition);
            if (currentTimeView != null) {
                currentTimeView.setText(stringForTime((int) newposition));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // dragging is cleared first so setProgress reads the player again; then the normal
            // timeout is restored and the loop restarted.
            dragging = false;
            setProgress();
            updatePausePlay();
            show(DEFAULT_TIMEOUT);
            handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        }
    };

    @NonNull
    private View.OnClickListener pauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doPauseResume();
            show(DEFAULT_TIMEOUT);
        }
    };

    @Nullable2
    private View.OnClickListener fullListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (player != null)
                player.toggleFullScreen();
        }
    };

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
    public void onInitializeAccessibilityEvent(@NonNull AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports this class's name to accessibility services in place of LinearLayout's.
        event.setClassName(MediaController.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(@NonNull AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(MediaController.class.getName());
    }

    /**
     * Drops every pending hide and progress message along with the handler, so no delayed message
     * reaches a discarded controller.
     */
    public void release() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
