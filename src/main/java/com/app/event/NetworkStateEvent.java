package com.app.event;

/** The network the device is on now: 0 none, 1 mobile data, 2 Wi-Fi. */
public class NetworkStateEvent {
    public final int state;

    public NetworkStateEvent(int state) {
        this.state = state;
    }
}
