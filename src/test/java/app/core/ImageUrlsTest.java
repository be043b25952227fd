/*
 * Builds an image URL with a text watermark and checks that it ends with the size 50 and then the
 * watermark text as one line of Base64.
 */
package app.core;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUrlsTest {
    @Test
    public void aWatermarkTextEndsTheUrlAsOneLineOfBase64() {
        String url = ImageUrls.builder("http://127.0.0.1/a.jpg").watermark(1, 50, "水印").build();
        // Passing url as the message prints the built URL when the check fails.
        assertTrue(url, url.endsWith("_50_5rC05Y2w"));
    }
}
