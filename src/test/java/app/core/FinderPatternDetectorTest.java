/*
 * Checks that FinderPatternDetector returns the same points as ZXing's WhiteRectangleDetector on
 * an image 40 wide and 80 tall that holds one black square.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.WhiteRectangleDetector;

import org.junit.Test;

public class FinderPatternDetectorTest {
    @Test
    public void findsTheBlackBoxInAnImageTallerThanItIsWide() throws Exception {
        BitMatrix image = new BitMatrix(40, 80);
        // setRegion(left 10, top 30, width 20, height 20) fills a 20-pixel square centred in the
        // 40 by 80 image.
        image.setRegion(10, 30, 20, 20);
        assertArrayEquals(new WhiteRectangleDetector(image).detect(), new FinderPatternDetector(image).detect());
    }
}
