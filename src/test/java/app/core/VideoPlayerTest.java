/*
 * Tests VideoPlayer against a hand-built view tree, with Host serving as both the context and the
 * player callback. rootWithItsViews adds each view under the id the player looks up and wraps the
 * root in a FrameLayout, which the tests pass as the player's container. Instead of playing media,
 * the tests call onPrepared and onError directly. They then idle the main looper and check the
 * latest toast and the visibility of the loading and reload views. failBetweenTwoTicks lets the
 * player's periodic progress task run on both sides of an error, so the tests can check that the
 * reload button is still shown afterwards.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.media.MediaController;
import com.netease.cartoonreader.view.media.VideoRootView;
import com.netease.cartoonreader.view.media.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The topic's video player: it starts loading, and a failed playback shows its error and the reload button. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * The three callbacks do nothing; the tests look only at views and toasts.
     */
    static class Host extends ContextWrapper implements VideoPlayer.PlayerCallback {
        Host(Context base) {
            super(base);
        }

        // The player asks for the audio service under a hidden name.
        @Override
        public Object getSystemService(String name) {
            // Only an empty name is swapped for AUDIO_SERVICE; every other name is passed through
            // unchanged.
            return super.getSystemService(name.isEmpty() ? AUDIO_SERVICE : name);
        }

        @Override public void onPauseRequested() { }
        @Override public void onFullScreenChanged(boolean full) { }
        @Override public void onCloseRequested() { }
    }

    private static void add(VideoRootView root, View view, int id) {
        view.setId(id);
        root.addView(view);
    }

    /** The player's root with the views it looks up, inside the container it is shown in. */
    private static VideoRootView rootWithItsViews(Host host) {
        VideoRootView root = new VideoRootView(host, null);
        add(root, new ProgressBar(host), R.id.loading);
        add(root, new TextView(host), R.id.reload);
        add(root, new ImageView(host), R.id.close);
        add(root, new VideoView(host, null), R.id.video_view);
        add(root, new MediaController(host, null), R.id.media_controller);
        // The root's parent is what the tests fetch back with getParent() and hand to the player
        // as its container.
        new FrameLayout(host).addView(root);
        return root;
    }

    /** A progress task ticks at once and then every 500 ms; the playback fails between two ticks, and later ticks run. */
    private static void failBetweenTwoTicks(VideoPlayer player) throws InterruptedException {
        // Spins until the main looper has pending work, which the test takes as the first progress
        // tick having been posted.
        while (Shadows.shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        // The error lands about 100 ms after that, inside the first 500 ms interval and before the
        // next tick.
        player.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        Thread.sleep(1200);
        // After 1200 ms at least two more ticks are due, and idling runs them after the error.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aFailedPlaybackShowsItsErrorAndTheReloadButton() {
        Host host = new Host(RuntimeEnvironment.getApplication());
        VideoRootView root = rootWithItsViews(host);
        View loading = root.findViewById(R.id.loading);
        View reload = root.findViewById(R.id.reload);
        // The button starts hidden, so the VISIBLE check below shows that the error itself
        // revealed it.
        reload.setVisibility(View.GONE);

        VideoPlayer player = new VideoPlayer(host, (FrameLayout) root.getParent(), root, "http://127.0.0.1/none.mp4");
        // The constructor starts loading at once, before any prepare or error call.
        assertEquals(View.VISIBLE, loading.getVisibility());

        // MEDIA_ERROR_UNKNOWN must produce the generic play-error toast, hide the loading view and
        // show reload.
        player.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(host.getString(R.string.media_video_play_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, reload.getVisibility());

        // A second error of the progressive-playback kind picks the stream-not-valid text, and its
        // toast becomes the latest.
        player.onError(null, MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(host.getString(R.string.media_video_stream_not_valid), ShadowToast.getTextOfLatestToast());
        player.release();
    }

    @Test
    public void anErrorDuringPlaybackKeepsTheReloadButton() throws InterruptedException {
        Host host = new Host(RuntimeEnvironment.getApplication());
        VideoRootView root = rootWithItsViews(host);
        View reload = root.findViewById(R.id.reload);

        VideoPlayer player = new VideoPlayer(host, (FrameLayout) root.getParent(), root, "http://127.0.0.1/none.mp4");
        // Preparing with a null MediaPlayer starts the progress task that failBetweenTwoTicks
        // waits for.
        player.onPrepared(null);
        failBetweenTwoTicks(player);
        assertEquals(View.VISIBLE, reload.getVisibility());
        player.release();
    }

    @Test
    public void aSecondVideoLeavesNoProgressTaskToHideTheReloadButtonAfterAnError() throws InterruptedException {
        Host host = new Host(RuntimeEnvironment.getApplication());
        VideoRootView root = rootWithItsViews(host);
        View reload = root.findViewById(R.id.reload);

        VideoPlayer player = new VideoPlayer(host, (FrameLayout) root.getParent(), root, "http://127.0.0.1/none.mp4");
        player.onPrepared(null);
        // Preparing once per URL checks that the first video's progress task does not outlive
        // setVideoUrl and hide the button after the error.
        player.setVideoUrl("http://127.0.0.1/other.mp4");
        player.onPrepared(null);
        failBetweenTwoTicks(player);
        assertEquals(View.VISIBLE, reload.getVisibility());
        player.release();
    }
}
