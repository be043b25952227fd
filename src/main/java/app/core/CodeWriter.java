/*
 * Contract for rendering a string as a BitMatrix of the requested barcode format and size, with a
 * second form that also takes encoding hints.
 */
package app.core;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import java.util.Map;

public interface CodeWriter {

    BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
            throws WriterException;

    BitMatrix encodeWithHints(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType,?> hints)
            throws WriterException;
}
