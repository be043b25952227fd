/* Stand-in for the Alipay payment SDK, which cannot be had here: every payment ends unpaid, as when the user backs out. */
package com.alipay.sdk.app;

import android.app.Activity;

import app.core.H5PayResult;

import java.util.HashMap;
import java.util.Map;

/** Pays an order through Alipay. Here no payment is made: each call answers result status 6001 (cancelled). */
public class PayTask {
    static final String CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    /** The result in Alipay's text form: resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + CANCELLED + "};memo={};result={}";
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", CANCELLED);
        result.put("memo", "");
        result.put("result", "");
        return result;
    }

    public H5PayResult h5Pay(String url, boolean showLoading) {
        return new H5PayResult(CANCELLED, "");
    }
}
