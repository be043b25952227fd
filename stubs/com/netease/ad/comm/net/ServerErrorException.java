/* Stand-in for the NetEase ad SDK's request failure, which cannot be had here. */
package com.netease.ad.comm.net;

/** The server answered with a status other than 200 or a redirect. */
public class ServerErrorException extends RuntimeException {
    public ServerErrorException(String message) {
        super(message);
    }
}
