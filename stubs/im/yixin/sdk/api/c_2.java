/* Stand-in for the Yixin share SDK (im.yixin.sdk), which cannot be had here: it answers as Yixin does when its app is not installed. */
package im.yixin.sdk.api;

import android.app.Activity;
import android.os.Bundle;

/** The activity Yixin calls back: it hands the intent to the API and closes when nothing comes of it. */
public abstract class c_2 extends Activity {
    protected abstract e_2 a();

    public abstract void a(a_2 request);

    public abstract void a(b_2 response);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!a().a(getIntent(), this)) {
            finish();
        }
    }
}
