package com.app.event;

import com.valtazo.util.NetworkChangeEvent;

/**
 * The network the device is on now: 0 none, 1 mobile data, 2 Wi-Fi. The screens take it as the
 * NetworkChangeEvent it is.
 */
public class NetworkStateEvent extends NetworkChangeEvent {

    public NetworkStateEvent(int state) {
        super(state);
    }
}
