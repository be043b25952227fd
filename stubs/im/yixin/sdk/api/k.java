/* Stand-in for the Yixin share SDK (im.yixin.sdk), which cannot be had here: it answers as Yixin does when its app is not installed. */
package im.yixin.sdk.api;

import android.content.Context;
import android.content.Intent;

/** The share request, and the factory of the API. */
public class k extends h.a_2 {
    /** Yixin is never installed here: nothing is sent and no intent comes from it. */
    public static e_2 a(Context context, String appId) {
        return new e_2() {
            @Override
            public boolean a() {
                return false;
            }

            @Override
            public boolean a(im.yixin.sdk.api.a_2 request) {
                return false;
            }

            @Override
            public boolean a(Intent intent, c_2 handler) {
                return false;
            }
        };
    }
}
