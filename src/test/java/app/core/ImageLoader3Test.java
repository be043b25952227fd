/*
 * Writes blank PNGs of chosen sizes to temp files and checks ImageLoader3's local decoding. decode
 * shrinks by a power-of-two factor while both sides stay at least the requested size, and a size
 * of 0 keeps the full picture. load must also hand the listener a bitmap scaled to the requested
 * 32 pixels and tag the view with the path.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoader3Test {
    /**
     * Writes an ARGB_8888 bitmap of the given size as PNG and returns its path; only the
     * dimensions matter to the tests.
     */
    private static String picture(int width, int height) throws Exception {
        File file = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void localPicturesAreScaledDownByPowersOfTwoWhileBothSidesStayAtLeastTheSize() throws Exception {
        String path = picture(400, 200);
        // For 400 by 200 and size 100, halving once gives 200 by 100 with both sides still at
        // least 100; halving again would bring the height to 50, so the factor stops at 2.
        Bitmap half = ImageLoader3.decode(path, 100);
        assertEquals(200, half.getWidth());
        assertEquals(100, half.getHeight());
        // A size of 0 means no scaling, so the width stays 400.
        assertEquals(400, ImageLoader3.decode(path, 0).getWidth());
    }

    @Test
    public void aLoadedPictureIsShownInItsViewAndHandedToTheListener() throws Exception {
        String path = picture(64, 64);
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        List<Bitmap> loaded = new ArrayList<>();
        ImageLoader3.getInstance().load(path, view, 32, ImageLoadType.THUMB, (v, bitmap) -> loaded.add(bitmap));
        // Polls at most 100 times, sleeping 20 ms and advancing the main looper by 20 ms, until
        // the listener has a bitmap.
        for (int i = 0; i < 100 && loaded.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, loaded.size());
        // A 64-pixel picture asked for at 32 comes back 32 wide, which is one halving.
        assertEquals(32, loaded.get(0).getWidth());
        // assertSame requires the tag to be the very path string passed in, not just an equal
        // string.
        assertSame(path, view.getTag());
    }
}
