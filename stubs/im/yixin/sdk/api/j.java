/* Stand-in for the Yixin share SDK (im.yixin.sdk), which cannot be had here: it answers as Yixin does when its app is not installed. */
package im.yixin.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The receiver by which Yixin registers an app: a() is the app id, a(message) takes Yixin's message. */
public abstract class j extends BroadcastReceiver {
    protected abstract String a();

    protected abstract void a(im.yixin.sdk.a.c_2 message);

    @Override
    public void onReceive(Context context, Intent intent) {
        k.a(context, a());
    }
}
