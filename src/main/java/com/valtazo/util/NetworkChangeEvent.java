package com.valtazo.util;

/**
 * The network changed: state 0 none, 1 a mobile network, 2 wifi.
 */
public class NetworkChangeEvent {
    public final int state;

    public NetworkChangeEvent(int state) {
        this.state = state;
    }
}
