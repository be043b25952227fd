package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;

public class BarcodeDetectionTest {

    @Test
    public void finderFindsTheCornersOfABlackSquare() throws Exception {
        BitMatrix image = new BitMatrix(60, 60);
        image.setRegion(20, 20, 20, 20);

        ResultPoint[] corners = new FinderPatternDetector(image).detect();

        assertEquals(4, corners.length);
        for (ResultPoint p : corners) {
            assertEquals(30f, p.getX(), 12f);
            assertEquals(30f, p.getY(), 12f);
        }
    }

    @Test
    public void anEmptyImageHasNoPattern() {
        assertThrows(NotFoundException.class, () -> new FinderPatternDetector(new BitMatrix(60, 60)).detect());
    }
}
