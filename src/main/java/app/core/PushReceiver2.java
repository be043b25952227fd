/*
 * Relays each received broadcast to PushMessageHandler. It builds an explicit intent for that
 * class that carries the original action and extras, then passes it with the context to the
 * handler's static method.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.PushMessageHandler;

public class PushReceiver2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intent1 = new Intent(context, PushMessageHandler.class);
        intent1.putExtras(intent);
        intent1.setAction(intent.getAction());
        PushMessageHandler.뒯(context, intent1);
    }

}
