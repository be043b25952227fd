/* Stand-in for the QQ wallet pay SDK, which cannot be had here. */
package app.core;

/** A QQ wallet order, as the pay server signed it. */
public class QqPayRequest {
    public String appId;
    public String serialNumber;
    public String callbackScheme;
    public String tokenId;
    public String publicAccount;
    public String publicAccountHint;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String signature;
    public String signatureType;
}
