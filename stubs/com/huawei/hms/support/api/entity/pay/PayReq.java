/* Stand-in for Huawei Mobile Services pay (com.huawei.hms), which cannot be had here. */
package com.huawei.hms.support.api.entity.pay;

/** A Huawei pay order, as the server signed it. */
public class PayReq {
    public String productName;
    public String productDesc;
    public String merchantId;
    public String applicationID;
    public String amount;
    public String requestId;
    public int sdkChannel;
    public String urlVer;
    public String sign;
    public String merchantName;
    public String serviceCatalog;
    public String extReserved;
    public String url;
}
