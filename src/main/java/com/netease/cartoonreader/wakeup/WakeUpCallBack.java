/*
 * Handles each queued intent on the IntentService worker thread by reading one string extra and
 * passing it, with the application context, to WakeUpHelper.handleAction.
 */
package com.netease.cartoonreader.wakeup;

import app.core.ByteStringDecoder;
import app.core.NonNull;
import app.core.WakeUpHelper;

import android.app.IntentService;
import android.content.Intent;

public class WakeUpCallBack extends IntentService {

    public WakeUpCallBack() {
        super(ByteStringDecoder.decode(new byte[]{}));
    }

    @Override
    protected void onHandleIntent(@NonNull Intent intent) {
        String wakeUpString = intent.getStringExtra(ByteStringDecoder.decode(new byte[]{}));
        WakeUpHelper.handleAction(getApplication(), wakeUpString);
    }
}
