package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

/**
 * A GIF image's drawable, made from the file's bytes; it shows the image's first frame.
 */
public class GifDrawable extends BitmapDrawable {

    public GifDrawable(byte[] bytes) throws IOException {
        super(decode(bytes));
    }

    private static Bitmap decode(byte[] bytes) throws IOException {
        Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        return bitmap;
    }

    /** Stops the animation; the first frame stays. */
    public void stop() {
    }

    /** The frames this drawable holds: only the first is decoded. */
    public int getFrameCount() {
        return 1;
    }

    public Bitmap getFrame(int index) {
        return getBitmap();
    }
}
