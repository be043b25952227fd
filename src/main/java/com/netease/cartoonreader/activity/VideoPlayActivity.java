/*
 * Plays one video whose url arrives as the "extra_common_comic_data" extra and is passed to the
 * NEVideoPlayer in the layout. PlayerEvent posts of type 1 trigger a network check. Off Wi-Fi,
 * with auto-play on mobile turned off, playback pauses and a confirm dialog is shown.
 */
package com.netease.cartoonreader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.event.EventBusHelper;
import com.app.event.PlayerEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.prefs.PlayerConfig;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.util.DialogUtils;
import com.netease.cartoonreader.video.NEVideoPlayer;

public class VideoPlayActivity extends BaseActivity {

    NEVideoPlayer player;
    boolean networkTipShown;

    public static void start(Context context, String videoUrl) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("extra_common_comic_data", videoUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedio_play_layout);
        EventBusHelper.register(this);
        String videoUrl = getIntent().getStringExtra("extra_common_comic_data");
        player = (NEVideoPlayer) findViewById(R.id.player);
        player.setUp(videoUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters on destroy, so player events stop reaching this activity.
        EventBusHelper.unregister(this);
    }

    public void onEventMainThread(PlayerEvent event) {
        if (event != null) {
            switch (event.type) {
                case 1:
                    // Off Wi-Fi with auto-play on mobile disabled, playback pauses and a confirm
                    // dialog appears. The flag is set first, so repeated events do not stack
                    // dialogs.
                    if (!networkTipShown) {
                        if (!AppUtils.isWifi() && !PlayerConfig.isAutoPlayOnMobile()) {
                            // networkTipShown is never cleared in this class, so the dialog
                            // appears at most once for each activity instance unless other code
                            // resets the field.
                            networkTipShown = true;
                            if (player != null) {
                                player.pause();
                            }
                            showNetworkTipDialog();
                        }
                    }
                    break;
            }
        }
    }

    private void showNetworkTipDialog() {
        // Title, message, cancel and confirm texts come from string resources; the confirm
        // listener gets this activity, and the last argument is null.
        DialogUtils.showConfirmDialog(this, getString(R.string.topic_play_media_network_tip_title),
                getString(R.string.topic_play_video_network_tip_content),
                getString(R.string.topic_play_media_network_tip_cancel_str),
                getString(R.string.topic_play_media_network_tip_confirm_str),
                new NetworkTipConfirmListener(this), null).show();
    }
}
