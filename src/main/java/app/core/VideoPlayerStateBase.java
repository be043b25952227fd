/*
 * Base class that maps lifecycle callbacks to player actions. onStart and onStop send the
 * subclass's start and pause actions to the controller together with the view, and onPause hands
 * the view to onRelease. The callbacks are final, so subclasses only supply the actions and the
 * release step.
 */
package app.core;

import com.netease.cartoonreader.video.video_player_manager.ui.VideoPlayerView;

public abstract class VideoPlayerStateBase implements LifecycleCallbacks {

    private static final String TAG = "";
    private static final boolean ENABLED = false;

    private final VideoPlayerView view;
    private final TaskListener2 controller;

    public VideoPlayerStateBase(VideoPlayerView view, TaskListener2 controller) {
        this.view = view;
        this.controller = controller;
    }

    protected final VideoAction getState() {
        return controller.getState();
    }

    @Override
    public final void onStop() {
        controller.dispatch(view, pauseAction());
    }

    @Override
    public final void onStart() {
        controller.dispatch(view, startAction());
    }

    @Override
    public final void onPause() {
        onRelease(view);
    }

    @Override
    public String toString() {
        // The concrete subclass name identifies the state in logs and debugging.
        return getClass().getSimpleName();
    }

    @NonNullResult
    protected abstract VideoAction startAction();

    protected abstract void onRelease(VideoPlayerView videoPlayerView);

    protected abstract VideoAction pauseAction();
}
