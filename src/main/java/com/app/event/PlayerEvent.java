package com.app.event;

/** Something happened to a video player: type 1, playback started. */
public class PlayerEvent {
    public final int type;

    public PlayerEvent(int type) {
        this.type = type;
    }
}
