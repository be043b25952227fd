/* Stand-in for the QQ wallet open SDK's payment answer, which cannot be had here. */
package app.core;

/** The answer to a payment: the order and transaction, and the merchant's details it was paid with. */
public class PayResponse extends BaseResponse {
    public String transactionId;
    public String orderId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    /** Data the pay page sent along, handed back as it was. */
    public String extData;

    public boolean hasExtras() {
        return extData != null && !extData.isEmpty();
    }
}
