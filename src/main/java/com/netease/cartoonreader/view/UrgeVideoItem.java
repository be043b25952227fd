/*
 * Shows a video cover that can be played inline in a player view or opened full screen on click,
 * depending on the network type. setData stores the video, sizes the cover and player to 16:9, and
 * installs a player callback. That callback swaps cover, tag and play controls and feeds the
 * progress bar and time labels. playOnWifi starts inline playback only on Wi-Fi. release reports
 * the played position and stops the controller. The view registers with ObjectRegistry while
 * attached, and onEventMainThread reacts to network changes during playback.
 */
package com.netease.cartoonreader.view;

import app.core.ByteStringDecoder;
import app.common.CacheFiles;
import app.common.CacheStore;
import app.core.CompatStubs;
import app.common.DefaultPlayerListener;
import app.common.DialogFactory;
import app.core.ImageInfo;
import app.core.ImageLoader2;
import app.core.Marker3;
import app.common.NonNull;
import app.core.Nullable2;
import app.core.ObjectRegistry;
import app.core.ToastUtils;
import app.common.VideoData;
import app.core.VideoPlayerEvents;
import app.core.VideoPlayerListener;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valtazo.util.NetworkChangeEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.FullScreenVideoPlayActivity;
import com.netease.cartoonreader.video.video_player_manager.ui.VideoPlayerView;

import java.util.Formatter;
import java.util.Locale;

/**
 * 催更视频控件
 */
public class UrgeVideoItem extends FrameLayout implements View.OnClickListener {

    private ImageView coverView;
    private VideoPlayerView playerView;
    @Nullable2
    private VideoData data;
    private Context context;
    private TextView currentDuration;
    private TextView surplusDuration;
    private ProgressBar progressBar;
    /**
     * Integer 0-100 updated by onProgress. It is passed to the full-screen player as the start
     * point and reset to 0 after each launch or on completion.
     */
    private int playPercent;
    /**
     * Reused buffer behind formatter, cleared at the start of each formatTime call.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;
    private View startBack;
    private ProgressBar loadingBar;
    private ImageView tagView;
    @NonNull
    private VideoPlayerListener<Marker3> playerController = new DefaultPlayerListener();
    /**
     * Starts true. It is cleared by playOnWifi once inline playback starts on Wi-Fi; outside code
     * reads and sets it through the accessors.
     */
    private boolean needPlay = true;
    /**
     * Last reported playback position from onProgress. A positive value makes release() report it,
     * and release() then resets it to 0.
     */
    private int playDuration;

    public UrgeVideoItem(@NonNull Context context, @Nullable2 AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up after inflation, so every method that touches these views must
        // run after onFinishInflate.
        coverView = (ImageView) findViewById(R.id.cover);
        tagView = (ImageView) findViewById(R.id.img_tag);
        playerView = (VideoPlayerView) findViewById(R.id.player);
        playerView.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.play_progress);
        currentDuration = (TextView) findViewById(R.id.current_duration);
        surplusDuration = (TextView) findViewById(R.id.surplus_duration);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        startBack = findViewById(R.id.start_back);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        // The whole item and the player view share this click handler, so a tap on either opens
        // the full-screen flow.
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with unregistration on detach, keeping the registry in step
        // with window attachment.
        ObjectRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ObjectRegistry.unregister(this);
    }

    public void setNeedPlay(boolean needPlay) {
        this.needPlay = needPlay;
    }

    public boolean getNeedPlay() {
        return needPlay;
    }

    public boolean isPlaying() {
        return playerView.getCurrentState() == VideoPlayerEvents.PlayerState.PLAYING;
    }

    public int getPlayDuration() {
        return playDuration;
    }

    public void playOnWifi() {
        // Without data or a non-empty URL there is nothing to play, so the call is a no-op.
        if (data == null || TextUtils.isEmpty(data.url)) {
            return;
        }
        NetworkInfo activeNetwork = getActiveNetworkInfo(context);
        // Only a Wi-Fi connection, as found by getActiveNetworkInfo, starts inline playback; any
        // other type leaves the cover showing and needPlay unchanged.
        if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            needPlay = false;
            hideCover();
            hideTag();
            // The play controls (start background and loading spinner) stay visible until the
            // callback's onPrepared hides them.
            showPlayControls();
            playerController.play(null, playerView, data.url);
        }
    }

    public void release() {
        // A report is sent only when something has played, meaning onProgress set a position above
        // zero.
        if (data != null && playDuration > 0) {
            CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}),
                    data.subscribeId, String.valueOf(getPlayDuration()));
        }
        playerController.stop();
        // Resetting after stopping ensures a later release() does not report the same position
        // twice.
        playDuration = 0;
    }

    public void pause() {
        if (playerView != null) {
            playerView.pause();
        }
    }

    public void resume() {
        if (playerView != null) {
            // Resuming applies only from the PAUSED state, so calling this while playing or
            // stopped does nothing.
            if (playerView.getCurrentState() == VideoPlayerEvents.PlayerState.PAUSED) {
                playerView.resume();
            }
        }
    }

    /**
     * 设置数据
     *
     * @param data 视频数据
     */
    public void setData(@Nullable2 VideoData data) {
        // Null is ignored, so earlier data and the earlier callback stay in place.
        if (data == null) {
            return;
        }
        this.data = data;
        ImageInfo cover = data.cover;

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int margin = CacheFiles.dpToPx(context, 16f);
        int itemWidth = (screenWidth - margin * 2);
        // Width is the screen width less 16dp on each side, and height keeps a 16:9 ratio. On a
        // 1080px screen at density 3 the margin is 48px, width 984px, and height 984*9/16 = 553px
        // after integer division.
        int itemHeight = itemWidth * 9 / 16;

        playerView.getLayoutParams().height = itemHeight;
        LayoutParams params = (LayoutParams) coverView.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;

        ImageLoader2.loadImage(coverView, cover.url, R.drawable.xu);
        // Each call installs a new callback, replacing the one from any earlier setData.
        playerView.setCallback(new VideoPlayerEvents.PlayerCallback() {
            @Override
            public void onPrepared() {
                hideCover();
                hideTag();
                hidePlayControls();
            }

            @Override
            public void onCompletion() {
                // Completion rewinds the saved percentage, so a later full-screen launch starts
                // from the beginning.
                playPercent = 0;
                showCover();
                showTag();
                hidePlayControls();
            }

            @Override
            public void onError(int errorCode, int playerCode) {
                showCover();
                showTag();
                hidePlayControls();
            }

            @Override
            public void onStop() {
                showCover();
                showTag();
                hidePlayControls();
            }

            @Override
            public void onBufferUpdate(int i) {

            }

            @Override
            public void onProgress(int position, int length) {
                // position and length are in milliseconds, as formatTime treats them.
                playDuration = position;
                // Percentage of the video played. For example, position 30000 of length 120000
                // gives 25.
                playPercent = (int) ((position * 1.0f * 100f) / length);
                progressBar.setProgress(playPercent);
                currentDuration.setText(formatTime(position));
                // The right-hand label counts down the time remaining rather than showing the
                // total length.
                surplusDuration.setText(formatTime(length - position));
            }

            @Override
            public void onVideoSizeChanged(int videoWidth, int videoHeight) {

            }
        });
    }

    /**
     * 格式化作品时间
     *
     * @param position 当前播放的位置
     * @return 格式化后的位置
     */
    private String formatTime(int position) {
        // Splits milliseconds into hours, minutes and seconds. For example, 3725000 gives 3725
        // total seconds, which is 1 hour, 2 minutes and 5 seconds.
        int totalSeconds = position / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // Formatter appends to formatBuilder, so clearing it first keeps earlier results out of
        // the returned string.
        formatBuilder.setLength(0);
        // Two formats are used: one with an hours field when hours is nonzero, and a shorter
        // minutes-and-seconds one otherwise.
        if (hours > 0) {
            return formatter.format(ByteStringDecoder.decode(new byte[]{}), hours, minutes, seconds).toString();
        } else {
            return formatter.format(ByteStringDecoder.decode(new byte[]{}), minutes, seconds).toString();
        }
    }

    public VideoPlayerView getVideoPlayerView() {
        return playerView;
    }

    public void hideTag() {
        tagView.setVisibility(GONE);
    }

    public void showTag() {
        tagView.setVisibility(VISIBLE);
    }

    public void hideCover() {
        coverView.setVisibility(INVISIBLE);
    }

    public void showCover() {
        coverView.setVisibility(VISIBLE);
    }

    public void hidePlayControls() {
        startBack.setVisibility(INVISIBLE);
        loadingBar.setVisibility(INVISIBLE);
    }

    public void showPlayControls() {
        startBack.setVisibility(VISIBLE);
        loadingBar.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}),
                data.subscribeId);
        NetworkInfo ni = getActiveNetworkInfo(context);
        // No connected network shows a toast. Wi-Fi, the wifi-only setting, or a disabled mobile
        // tip opens full screen directly. Any other case asks for confirmation first.
        if (ni == null) {
            ToastUtils.showResourceToast(context, R.string.topic_play_media_no_network);
        } else if (ni.getType() == ConnectivityManager.TYPE_WIFI || CacheFiles.isWifiOnly() || !CacheStore.isMobileTipEnabled()) {
            // Full-screen playback starts from playPercent, which is then cleared so a later tap
            // does not reuse it.
            FullScreenVideoPlayActivity.launchWithTitle(getContext(), data.url, playPercent, data.subscribeId);
            playPercent = 0;
        } else {
            showMobileDataDialog();
        }
    }

    public void onEventMainThread(@NonNull NetworkChangeEvent event) {
        if (playerController == null) {
            return;
        }
        // Network changes are handled only while the inline player is PLAYING. Type 1 may show the
        // warning dialog, and type 0 shows the no-network toast.
        if (playerView.getCurrentState() == VideoPlayerEvents.PlayerState.PLAYING) {
            switch (event.type) {
                case 1:
                    // The warning is skipped when the wifi-only setting is on or the mobile tip is
                    // disabled.
                    if (!CacheFiles.isWifiOnly() && CacheStore.isMobileTipEnabled()) {
                        showNetworkWarning();
                    }
                    break;
                case 0:
                    ToastUtils.showResourceToast(context, R.string.topic_play_media_no_network);
                    break;
            }
        }
    }

    private void showMobileDataDialog() {
        // The first listener records permission for mobile playback and then opens full screen.
        // The second listener is null, so that button only dismisses the dialog.
        DialogFactory.showTwoButtonContentDialog(context, context.getResources().getString(R.string.topic_play_media_network_tip_title),
                context.getResources().getString(R.string.topic_play_media_network_tip_content), context.getResources().getString(R.string.topic_play_media_network_tip_cancel_str),
                context.getResources().getString(R.string.topic_play_media_network_tip_confirm_str), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CacheFiles.setAllowMobilePlay(true);
                        FullScreenVideoPlayActivity.launchWithTitle(getContext(), data.url, playPercent, data.subscribeId);
                        playPercent = 0;
                    }
                }, null).show();

    }

    private void showNetworkWarning() {
        // Unlike showMobileDataDialog, this is raised during inline playback. The first listener
        // only records permission, so playback continues. The second listener stops playback
        // through release().
        DialogFactory.showTwoButtonContentDialog(context, context.getResources().getString(R.string.topic_play_media_network_tip_title),
                context.getResources().getString(R.string.topic_play_media_network_tip_content), context.getResources().getString(R.string.topic_play_media_network_tip_cancel_str),
                context.getResources().getString(R.string.topic_play_media_network_tip_confirm_str), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CacheFiles.setAllowMobilePlay(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        release();
                    }
                }).show();
    }


    /**
     * Returns the first network that is non-null, available and connected or connecting. It
     * returns null when none matches, or when the manager or its list is missing.
     */
    @Nullable2
    private NetworkInfo getActiveNetworkInfo(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(
                ByteStringDecoder.decode(new byte[]{}));
        if (cm == null) {
            return null;
        }
        NetworkInfo[] infoList = cm.getAllNetworkInfo();
        if (infoList == null) {
            return null;
        }
        NetworkInfo info = null;
        for (int i = 0; i < infoList.length; ++i) {
            NetworkInfo ni = infoList[i];
            if (ni != null && ni.isAvailable() && ni.isConnectedOrConnecting()) {
                info = ni;
                break;
            }
        }
        return info;
    }

}
