/* Stand-in for the QQ wallet open SDK, which cannot be had here: it answers as the SDK does when QQ is not installed. */
package app.core;

import android.content.Intent;
import android.os.Bundle;

/** The QQ wallet: whether QQ is installed and can pay, and the start of a payment. */
public class QqPayApi {

    public boolean isMobileQqInstalled() {
        return false;
    }

    public boolean isApiSupported(String api) {
        return false;
    }

    /** Without QQ no payment starts, so no result comes back. */
    public boolean execute(QqPayRequest request) {
        return false;
    }

    /**
     * Reads the answer QQ sent back in the callback screen's intent and hands it to the listener;
     * an intent with no answer is handed on as null. False when there was none.
     */
    public boolean handleIntent(Intent intent, ResponseHandler listener) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !extras.containsKey("errCode")) {
            listener.onResponse(null);
            return false;
        }
        PayResponse response = new PayResponse();
        response.errCode = extras.getInt("errCode", -1);
        response.errMsg = extras.getString("errMsg");
        response.transactionId = extras.getString("transactionId");
        response.orderId = extras.getString("orderId");
        response.partnerId = extras.getString("partnerId");
        response.prepayId = extras.getString("prepayId");
        response.nonceStr = extras.getString("nonceStr");
        response.timeStamp = extras.getString("timeStamp");
        response.sign = extras.getString("sign");
        response.extData = extras.getString("extData");
        listener.onResponse(response);
        return true;
    }

    /** Hears QQ's answer to a request. */
    public interface ResponseHandler {
        void onResponse(@Nullable2 BaseResponse response);
    }
}
