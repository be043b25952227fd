/* Stand-in for the NetEase ad SDK's statistics upload answer, which cannot be had here. */
package com.netease.ad.response;

/** The answer to an upload of ad events, under the key the events were kept by. */
public class SendStatisticInfoReponse extends AdResponse {
    private final String sendKey;

    public SendStatisticInfoReponse(String sendKey) {
        super(3);
        this.sendKey = sendKey;
    }

    public String getSendKey() {
        return sendKey;
    }
}
