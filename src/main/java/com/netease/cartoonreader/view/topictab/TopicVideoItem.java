/*
 * Shows a video post's cover and an inline player area, and on a tap launches full-screen playback
 * of the post's video URL after checking the network. setData binds the cover, sizes the player to
 * 16:9 of the parent's inner width, and installs player callbacks. Those callbacks switch the
 * cover, tag and controls and track progress. playPosition is shared between the callbacks and the
 * click paths: progress updates set it, completion resets it, and each launch passes it on and
 * then clears it. A click does nothing until setData has bound a post.
 */
package com.netease.cartoonreader.view.topictab;

import app.core.Analytics;
import app.core.CacheFiles;
import app.core.CommonUtils;
import app.core.SettingsStore;
import app.core.DialogFactory;
import app.core.ImageLoader;
import app.core.MediaSource;
import app.core.NonNull;
import app.core.Nullable;
import app.core.PostDetail;
import app.core.StringDecoder;
import app.core.ToastUtil;
import app.core.VideoPlayerEvents;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.FullScreenVideoPlayActivity;
import com.netease.cartoonreader.video.video_player_manager.ui.VideoPlayerView;

import java.util.Formatter;
import java.util.Locale;

/**
 * 视频媒体
 */

public class TopicVideoItem extends FrameLayout implements View.OnClickListener {
    private ImageView coverView;
    private VideoPlayerView playerView;
    private Context context;
    private ImageView tagView;
    private PostDetail topic;
    private int playPosition;
    private TextView currentTime;
    private TextView remainTime;
    private ProgressBar progressBar;
    private StringBuilder formatBuilder;
    private Formatter formatter;
    private View startBackView;
    private ProgressBar loadingBar;

    public TopicVideoItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverView = findViewById(R.id.cover);
        tagView = findViewById(R.id.img_tag);
        playerView = findViewById(R.id.player);
        playerView.setOnClickListener(this);
        progressBar = findViewById(R.id.play_progress);
        currentTime = findViewById(R.id.current_duration);
        remainTime = findViewById(R.id.surplus_duration);
        formatBuilder = new StringBuilder();
        // The formatter writes into formatBuilder, so formatTime empties the builder before each
        // use to keep results from piling up.
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        startBackView = findViewById(R.id.start_back);
        loadingBar = findViewById(R.id.loading);
        setOnClickListener(this);
    }

    public void setData(@Nullable MediaSource mediaSource, PostDetail postDetail) {
        if (mediaSource == null) {
            return;
        }
        this.topic = postDetail;
        ImageLoader.loadImage(coverView, mediaSource.url, R.drawable.xn);
        ViewGroup parent = (ViewGroup) getParent();
        // The player height is 9/16 of the parent's width inside its padding. For example, 1080 px
        // with 30 px of padding on each side gives 1020 and a height of 573. The parent must
        // already be attached, since getParent is cast and read here.
        int screenWidth = getResources().getDisplayMetrics().widthPixels - parent.getPaddingLeft() - parent.getPaddingRight();
        playerView.getLayoutParams().height = screenWidth * 9 / 16;
        playerView.setPlayerCallback(new VideoPlayerEvents.PlayerCallback() {
            @Override
            public void onPlayStart() {
                // Start hides the cover, tag and controls. Completion, error and stop bring back
                // the cover and tag, and only completion resets the saved position.
                hideCover();
                hideTag();
                hideControls();
            }

            @Override
            public void onPlayComplete() {
                playPosition = 0;
                showCover();
                showTag();
                hideControls();
            }

            @Override
            public void onError(int what, int extra) {
                showCover();
                showTag();
                hideControls();
            }

            @Override
            public void onStop() {
                showCover();
                showTag();
                hideControls();
            }

            @Override
            public void onProgress(int progress, int duration) {
                // The percentage of the duration is computed in float before truncation. For
                // example, progress 30000 of 120000 ms gives 25, which is also kept as
                // playPosition.
                int curProg = (int) (progress * 1.0f * 100 / duration);
                playPosition = curProg;
                progressBar.setProgress(curProg);
                currentTime.setText(formatTime(progress));
                remainTime.setText(formatTime(duration - progress));
            }

            @Override
            public void onBufferingUpdate(int percent) {

            }

            @Override
            public void onSeekComplete(int currentPosition, int duration) {

            }
        });
    }

    private String formatTime(int timeMs) {
        // Splits milliseconds into hours, minutes and seconds; for example, 3725000 ms gives 1, 2
        // and 5. The hour form is used only when hours is above 0.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format(StringDecoder.decode(new byte[]{}), hours, minutes, seconds).toString();
        } else {
            return formatter.format(StringDecoder.decode(new byte[]{}), minutes, seconds).toString();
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

    public void showCover(){
        coverView.setVisibility(VISIBLE);
    }

    public void hideControls() {
        startBackView.setVisibility(INVISIBLE);
        loadingBar.setVisibility(INVISIBLE);
    }

    public void showControls() {
        startBackView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Nothing happens before setData binds a post, or when the post has no video URL.
        if (topic == null || TextUtils.isEmpty(topic.videoUrl)) {
            return;
        }
        NetworkInfo info = findActiveNetwork(context);
        // With no available connection, only a toast is shown and no analytics is logged.
        if (info == null) {
            ToastUtil.showResourceToast(context, R.string.topic_play_media_no_network);
            return;
        } else {
            int type = info.getType();
            // Playback starts at once on Wi-Fi, when mobile data was already allowed, or when the
            // mobile data tip is turned off. Otherwise the confirmation dialog decides.
            if (type == ConnectivityManager.TYPE_WIFI ||
                    CommonUtils.isMobileDataAllowed() ||
                    !SettingsStore.isMobileDataTipEnabled()) {//判断是否在使用wifi网络，不是则判断用户状态
                FullScreenVideoPlayActivity.launch(getContext(), topic.videoUrl, playPosition);
                playPosition = 0;
            } else {
                showNetworkTip();
            }
        }
        // Logged for both the direct launch and the dialog path, before the user has answered the
        // dialog.
        Analytics.resetAll(StringDecoder.decode(new byte[]{}), "0", StringDecoder.decode(new byte[]{}), String.valueOf(topic.tid));
    }

    private void showNetworkTip() {
        DialogFactory.showTwoButtonContentDialog(context,
                context.getResources().getString(R.string.topic_play_media_network_tip_title),
                context.getResources().getString(R.string.topic_play_media_network_tip_content),
                context.getResources().getString(R.string.topic_play_media_network_tip_cancel_str),
                context.getResources().getString(R.string.topic_play_media_network_tip_confirm_str),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming stores the permission, so later taps on mobile data launch
                        // straight away. Cancelling has no listener and only closes the dialog.
                        CommonUtils.setMobileDataAllowed(true);
                        FullScreenVideoPlayActivity.launch(getContext(), topic.videoUrl, playPosition);
                        playPosition = 0;
                    }
                }, null).show();
    }

    @Nullable
    private NetworkInfo findActiveNetwork(Context context) {
        // The system service is cast to ConnectivityManager. A null manager or a null info array
        // yields no network.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}));
        if (connectivityManager == null) {
            return null;
        }
        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
        if (null == info) {
            return null;
        }
        NetworkInfo activeNetwork = null;
        // Returns the first entry in the array that is available and connected or connecting,
        // skipping null entries.
        for (int i = 0; i < info.length; i++) {
            if (null == info[i]) {
                continue;
            }
            if (info[i].isAvailable() && info[i].isConnectedOrConnecting()) {
                activeNetwork = info[i];
                break;
            }
        }
        return activeNetwork;
    }
}
