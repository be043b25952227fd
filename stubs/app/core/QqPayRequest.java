/* Stand-in for the QQ wallet open SDK's pay request, which cannot be had here. */
package app.core;

/** A QQ wallet payment: the merchant's order as the pay page gives it. */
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
