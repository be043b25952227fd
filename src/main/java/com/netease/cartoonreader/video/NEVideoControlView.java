/*
 * Playback control bar that receives time and progress updates through the VideoControlCallback
 * methods and shows them. It also turns taps and seek-bar drags into calls on the PlayListener
 * given to setPlayListener. onFinishInflate wires the child views, the listeners and the shared
 * time formatter, so the update methods must not run before inflation finishes. A local playing
 * flag picks the pause-button image; onPlaybackStarted sets it and pause clicks flip it. Progress
 * is held on a 0–1000 seek bar and exchanged with the listener as fractions.
 */
package com.netease.cartoonreader.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.video.callback.PlayListener;
import com.netease.cartoonreader.video.callback.VideoControlCallback;

import java.util.Formatter;
import java.util.Locale;

public class NEVideoControlView extends LinearLayout implements View.OnClickListener,SeekBar.OnSeekBarChangeListener,VideoControlCallback{


    private SeekBar   progressBar;
    private TextView  totalTimeView,currentTimeView;
    private ImageView pauseButton,fullButton;


    private boolean         playing;
    private PlayListener controller;


    public NEVideoControlView(Context context) {
        super(context);
    }

    public NEVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NEVideoControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
        bindListeners();
        setupFormat();
    }

    private void findViews() {
        pauseButton = (ImageView)findViewById(R.id.pause);
        fullButton = (ImageView) findViewById(R.id.full);

        currentTimeView = (TextView)findViewById(R.id.time_current);
        totalTimeView = (TextView)findViewById(R.id.time);

        progressBar = (SeekBar)findViewById(R.id.progress);
        // A fixed max of 1000 lets updateProgress and onStopTrackingTouch convert between
        // fractions and bar positions, so a fraction of 0.25 maps to position 250.
        progressBar.setMax(1000);
        progressBar.setSecondaryProgress(0);
    }

    private void bindListeners() {
        pauseButton.setOnClickListener(this);
        fullButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
    }

    private void setupFormat() {
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }
    /**
     * formatBuilder is the formatter's output buffer, created in setupFormat. formatTime clears it
     * before each call so that results don't pile up.
     */
    StringBuilder formatBuilder;
    Formatter formatter;
    /**
     * Splits milliseconds into hours, minutes and seconds: 3725000 ms is 3725 s, shown as 1:02:05,
     * while 65000 ms is shown as 01:05. The hour field appears only when it is nonzero, and
     * minutes wrap at 60 because hours are shown separately.
     */
    private String formatTime(int timeMs) {
        int totalSeconds =  timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours   = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }


    @Override
    public void onPlaybackStarted() {
        playing = true;
        pauseButton.setImageResource(R.drawable.selector_media_playing_state_bg);
    }

    @Override
    public void updateCurrentTime(int time) {
        currentTimeView.setText(formatTime(time));
    }

    @Override
    public void updateDuration(int duration) {
        totalTimeView.setText(formatTime(duration));
    }

    @Override
    public void updateProgress(float p, float p90) {
        // Scales both fractions by the bar's max: p = 0.5 and p90 = 0.8 give a primary position of
        // 500 and a secondary position of 800.
        int seek = progressBar.getMax();
        progressBar.setProgress((int)(seek * p));
        progressBar.setSecondaryProgress((int) (seek * p90));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pause:
                if (controller == null)
                    return;
                // The local flag, not the player, decides whether to send pause or play.
                // onPlaybackStarted sets the flag to true when playback begins from elsewhere.
                if (playing) {
                    playing = false;
                    controller.onPause();
                    pauseButton.setImageResource(R.drawable.selector_media_pause_state_bg);
                }
                else {
                    playing = true;
                    controller.onPlay();
                    pauseButton.setImageResource(R.drawable.selector_media_playing_state_bg);
                }
                break;
            case R.id.full:
                if (controller == null)
                    return;
                controller.onFullScreen();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (controller == null)
            return;
        controller.onSeekStart();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if (controller == null)
            return;
        // The seek target is sent as a fraction of the bar, so position 300 of 1000 sends 0.3.
        int pro = seekBar.getProgress();
        int seek = seekBar.getMax();
        controller.onSeek((float) pro / (float) seek);
    }


    public void setPlayListener(PlayListener listener) {
        this.controller = listener;
    }
}
