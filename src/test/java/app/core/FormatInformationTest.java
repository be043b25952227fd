package app.core;

import static org.junit.Assert.assertEquals;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import org.junit.Test;

public class FormatInformationTest {
    @Test
    public void decodesFormatInformationWithAFlippedBit() {
        // Level M (bits 00), mask 3: format bits 0x5B4B, here with its lowest bit flipped
        FormatInformation info = FormatInformation.decodeFormatInfo(0x5B4A, 0x5B4A);
        assertEquals(ErrorCorrectionLevel.M, info.getErrorCorrectionLevel());
        assertEquals(3, info.getDataMask());
    }
}
