/*
 * Holds an asset file descriptor and, when the base video task applies itself to a player, sets
 * that descriptor as the player's data source.
 */
package app.core;

import android.content.res.AssetFileDescriptor;

import com.netease.cartoonreader.video.video_player_manager.ui.VideoPlayerView;

public class AssetVideoTask extends VideoTask {

    private final AssetFileDescriptor descriptor;

    public AssetVideoTask(VideoPlayerView view, AssetFileDescriptor descriptor, TaskListener2 listener) {
        super(view, listener);
        this.descriptor = descriptor;
    }

    @Override
    protected void applyTo(@Nullness VideoPlayerView player) {
        // Passed on as stored; nothing in this class opens or closes it.
        player.setDataSource(descriptor);
    }
}
