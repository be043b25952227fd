/*
 * Receives the result of a QQ payment. The launching intent, and any later intent delivered to the
 * running instance, is handed to PackageChecker together with this activity, which implements
 * ResponseHandler through onResponse. onResponse maps the response to a QQPayResultEvent posted
 * through ObjectRegistry: code 1 for a successful payment, 3 for a failed payment whose errCode is
 * -1, and 2 for every other outcome. It then logs a summary and closes the activity.
 */
package com.netease.cartoonreader.thirdaccount;

import app.core.BaseResponse;
import app.core.ByteStringDecoder;
import app.core.Logger5;
import app.core.Nullable2;
import app.core.ObjectRegistry;
import app.core.PackageChecker;
import app.core.PayResponse;
import app.core.QqPayApi.ResponseHandler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.valtazo.util.QQPayResultEvent;
import com.netease.cartoonreader.R;

public class QQPayCallBackActivity extends Activity implements ResponseHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bd);

        PackageChecker.getInstance().handleIntent(this.getIntent(),this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, because onNewIntent does not
        // replace the stored intent by itself.
        setIntent(intent);

        PackageChecker.getInstance().handleIntent(intent, this);
    }



    @Override
    public void onResponse(@Nullable2 BaseResponse resp) {
        // name and every text fragment below come from ByteStringDecoder. content is used only for
        // the final log line, so none of it affects which event is posted.
        String name = ByteStringDecoder.decode(new byte[] { });
        String content;
        // A null response counts as a failure and posts code 2.
        if (resp == null) {
            content = ByteStringDecoder.decode(new byte[] { });
            ObjectRegistry.getInstance().post(new QQPayResultEvent(2));
        }
        else if (resp instanceof PayResponse) {
            PayResponse pay = (PayResponse)(resp);

            content = ByteStringDecoder.decode(new byte[] { });
            content += pay.transactionId;
            content += ByteStringDecoder.decode(new byte[] { });
            content += pay.orderId;
            content += ByteStringDecoder.decode(new byte[] { });
            content += pay.isSuccess();
            content += ByteStringDecoder.decode(new byte[] { });
            content += pay.errCode;
            content += ByteStringDecoder.decode(new byte[] { });
            content += pay.errMsg;

            // The partner, prepay, nonce, timestamp and sign fields are added to the log only when
            // the payment succeeded and has no extras. Code 1 is posted for a successful payment
            // whether or not extras are present.
            if (pay.isSuccess()) {
                if (!pay.hasExtras()) {
                    content += ByteStringDecoder.decode(new byte[] { });
                    content += pay.partnerId;
                    content += ByteStringDecoder.decode(new byte[] { });
                    content += pay.prepayId;
                    content += ByteStringDecoder.decode(new byte[] { });
                    content += pay.nonceStr;
                    content += ByteStringDecoder.decode(new byte[] { });
                    content += pay.timeStamp;
                    content += ByteStringDecoder.decode(new byte[] { });
                    content += pay.sign;
                }
                ObjectRegistry.getInstance().post(new QQPayResultEvent(1));
            }
            else {
                // Only errCode -1 maps to code 3; any other failure, for example errCode -2, maps
                // to code 2.
                if (pay.errCode == -1) {
                    ObjectRegistry.getInstance().post(new QQPayResultEvent(3));
                }
                else {
                    ObjectRegistry.getInstance().post(new QQPayResultEvent(2));
                }
            }
        }
        else {
            // A response of any other BaseResponse type is handled like null and posts code 2.
            content = ByteStringDecoder.decode(new byte[] { });
            ObjectRegistry.getInstance().post(new QQPayResultEvent(2));
        }

        Logger5.log(name, ByteStringDecoder.decode(new byte[] { })+ content);
        // Every branch reaches this call, so the activity handles exactly one response and then
        // closes.
        finish();
    }
}
