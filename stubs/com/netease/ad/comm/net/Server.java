/* Stand-in for the NetEase ad SDK's proxy address, which cannot be had here. */
package com.netease.ad.comm.net;

/** A proxy's host and port. */
public class Server {
    private final String address;
    private final String port;

    public Server(String address, String port) {
        this.address = address;
        this.port = port;
    }

    public String getAddress() {
        return address;
    }

    public String getPort() {
        return port;
    }
}
