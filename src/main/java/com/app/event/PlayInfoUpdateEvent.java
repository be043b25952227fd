package com.app.event;

/**
 * A change the live quiz tells its info page: type 1 is the player's lives now (lifes), type 2 the
 * show's new status (status, as PlayActivityInfo.status).
 */
public class PlayInfoUpdateEvent {
    public final int type;
    public final int lifes;
    public final int status;

    public PlayInfoUpdateEvent(int type, int lifes, int status) {
        this.type = type;
        this.lifes = lifes;
        this.status = status;
    }
}
