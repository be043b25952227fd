/* Stand-in for Huawei Mobile Services pay (com.huawei.hms), which cannot be had here. */
package com.huawei.hms.support.api.pay;

/** What Huawei pay tells of a payment: its code, the order and the error message. */
public class PayResultInfo {
    private final int returnCode;
    private final String orderID;
    private final String errMsg;

    public PayResultInfo(int returnCode, String orderID, String errMsg) {
        this.returnCode = returnCode;
        this.orderID = orderID;
        this.errMsg = errMsg;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
