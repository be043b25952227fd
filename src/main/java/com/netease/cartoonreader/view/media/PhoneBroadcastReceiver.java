package com.netease.cartoonreader.view.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import app.core.EventBus;

import com.valtazo.util.PhoneRingEvent;

/**
 * Posts a PhoneRingEvent(true) only while the phone is ringing. Off-hook and idle states post
 * nothing.
 */
public class PhoneBroadcastReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The state is read from TelephonyManager when the broadcast arrives, not from the intent
        // extras.
        if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
            EventBus.getInstance().post(new PhoneRingEvent(true));
        }
    }
}
