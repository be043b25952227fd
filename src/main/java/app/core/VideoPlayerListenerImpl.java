package app.core;

/** Plays a topic's video from its link in the view it is given, through the player manager. */
public class VideoPlayerListenerImpl extends DefaultVideoPlayerListener {
}
