package client.android.audio;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one raw sound of the app, looped or once, on the activity's media volume; a sound the
 * device can't play stays silent.
 */
public class SoundPlayer {
    private final MediaPlayer player;

    public SoundPlayer(Activity activity, int rawResId, boolean loop) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        player = MediaPlayer.create(activity, rawResId);
        if (player != null) {
            player.setLooping(loop);
        }
    }

    public void play() {
        if (player != null) {
            player.start();
        }
    }

    public void close() {
        if (player != null) {
            player.release();
        }
    }
}
