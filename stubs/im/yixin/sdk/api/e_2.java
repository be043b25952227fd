/* Stand-in for the Yixin share SDK (im.yixin.sdk), which cannot be had here: it answers as Yixin does when its app is not installed. */
package im.yixin.sdk.api;

import android.content.Intent;

/** The Yixin API: a() tells whether Yixin is installed, a(req) sends, a(intent, handler) handles a callback. */
public interface e_2 {
    boolean a();

    boolean a(a_2 request);

    boolean a(Intent intent, c_2 handler);
}
