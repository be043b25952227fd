package com.netease.cartoonreader.view.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.EventBus;

import com.valtazo.util.HeadsetPlugEvent;

/**
 * Posts a HeadsetPlugEvent for each headset plug broadcast: plugged while the intent's state is 1,
 * unplugged otherwise.
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            EventBus.getInstance().post(new HeadsetPlugEvent(intent.getIntExtra("state", 0) == 1));
        }
    }
}
