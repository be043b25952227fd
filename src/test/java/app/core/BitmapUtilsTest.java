/*
 * Checks that BitmapUtils.decodeSampledStream can decode a PNG from a BufferedInputStream, which
 * the test name says is read again after its bounds are taken. A blank 40 by 20 image is encoded
 * in memory with ImageIO and decoded.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {
    @Test
    public void aBufferedStreamIsReadAgainAfterItsBounds() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        BufferedInputStream stream = new BufferedInputStream(new ByteArrayInputStream(png.toByteArray()));
        // The requested size equals the image's own 40 by 20, so the decoded width must come back
        // as the full 40.
        assertEquals(40, BitmapUtils.decodeSampledStream(stream, 40, 20, true).getWidth());
    }
}
