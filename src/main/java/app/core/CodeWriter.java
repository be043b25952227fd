package app.core;

import java.util.Map;

public interface CodeWriter {

    BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
            throws WriterException;

    BitMatrix encodeWithHints(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType,?> hints)
            throws WriterException;
}
