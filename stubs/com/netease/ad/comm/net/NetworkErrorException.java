/* Stand-in for the NetEase ad SDK's request failure, which cannot be had here. */
package com.netease.ad.comm.net;

/** The request could not be sent or read. */
public class NetworkErrorException extends RuntimeException {
    public NetworkErrorException(String message) {
        super(message);
    }
}
