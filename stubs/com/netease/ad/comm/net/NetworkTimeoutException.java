/* Stand-in for the NetEase ad SDK's request failure, which cannot be had here. */
package com.netease.ad.comm.net;

/** The server took too long to answer. */
public class NetworkTimeoutException extends RuntimeException {
    public NetworkTimeoutException(String message) {
        super(message);
    }
}
