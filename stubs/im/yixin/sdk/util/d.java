/* Stand-in for the Yixin share SDK (im.yixin.sdk), which cannot be had here: it answers as Yixin does when its app is not installed. */
package im.yixin.sdk.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class d {
    private d() {
    }

    /** A bitmap as JPEG bytes, recycling it when asked. */
    public static byte[] a(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
