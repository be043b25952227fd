/*
 * On each broadcast it receives, reinitialises device info with the receiving context and resets
 * app storage. It then posts a ComicSettingEvent built with null and 4 on the shared event bus.
 */
package com.netease.common.receiver;

import app.core.AppStorage;
import app.core.DeviceInfo3;
import app.core.EventBus;
import app.core.Keep;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valtazo.util.ComicSettingEvent;

public class SdcardReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(@Keep Context context, Intent intent) {
        DeviceInfo3.init(context);
        AppStorage.reset();
        ComicSettingEvent event = new ComicSettingEvent(null, 4);
        EventBus.getInstance().post(event);
    }
}
