/*
 * Background service that, for each incoming intent, hands its "fromPackage" extra and the
 * application to WakeUpHelper.handleAction on the service's worker thread.
 */
package com.netease.cartoonreader.app;

import android.app.IntentService;
import android.content.Intent;

import app.core.WakeUpHelper;

public class PMACallBack extends IntentService {


    public PMACallBack() {
        super("comic");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String packageName = intent.getStringExtra("fromPackage");
        WakeUpHelper.handleAction(getApplication(), packageName);
    }


}
