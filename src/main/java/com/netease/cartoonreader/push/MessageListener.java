/*
 * Broadcast receiver whose onReceive ignores every intent it is given and does no work.
 */
package com.netease.cartoonreader.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessageListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
