package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;

public class BarcodeWritersTest {

    @Test
    public void qrCodeIsDrawnAtTheAskedSize() throws Exception {
        BitMatrix matrix = new BarcodeFormatWriter().encode("comic:1024", BarcodeFormat.QR_CODE, 120, 120);
        assertEquals(120, matrix.getWidth());
        assertEquals(120, matrix.getHeight());
        assertTrue(matrix.get(matrix.getTopLeftOnBit()[0], matrix.getTopLeftOnBit()[1]));
    }

    @Test
    public void formatWithoutWriterIsRefused() {
        assertThrows(IllegalArgumentException.class,
                () -> new BarcodeFormatWriter().encode("x", BarcodeFormat.MAXICODE, 10, 10));
    }

    @Test
    public void codabarDigitsGetStartAndEndGuards() {
        CodabarEncoder encoder = new CodabarEncoder();
        boolean[] bare = encoder.encode("123");
        assertArrayEquals(encoder.encode("A123A"), bare);
        // two guards of 10 modules, three digits of 9, one narrow gap between each of the 5 characters
        assertEquals(20 + 3 * 9 + 4, bare.length);
        assertTrue(bare[0]);
        assertTrue(bare[bare.length - 1]);
    }

    @Test
    public void codabarStartGuardWithoutEndGuardIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> new CodabarEncoder().encode("A123"));
    }

    @Test
    public void codabarCharacterOutsideTheSetIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> new CodabarEncoder().encode("12X4"));
    }

    @Test
    public void codabarIsDrawnThroughTheFormatWriter() throws Exception {
        BitMatrix matrix = new BarcodeFormatWriter().encode("0042", BarcodeFormat.CODABAR, 200, 40);
        assertEquals(200, matrix.getWidth());
        assertEquals(40, matrix.getHeight());
    }
}
