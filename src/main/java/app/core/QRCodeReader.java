/*
 * Decodes a QR code from a binarized image. With the PURE_BARCODE hint it samples the module grid
 * straight from the black bounding box. Otherwise a SymbolLocator finds the code and its points
 * before the shared Decoder2 runs. The decoded text and bytes become a ScanResult3, with byte
 * segments, error-correction level and structured-append data attached when present.
 */
package app.core;

import java.util.List;
import java.util.Map;

public class QRCodeReader implements BarcodeReader {
  private static final Chain[] NO_POINTS = new Chain[0];

  private final Decoder2 decoder = new Decoder2();

  protected final Decoder2 getDecoder() {
    return decoder;
  }

  @Override
  public ScanResult3 decode(BinaryBitmap image) {
    return decode(image, null);
  }

  @Override
  public final ScanResult3 decode(BinaryBitmap image, Map<DecodeHintKey,?> hints) {
      DetectionOutcome decoderResult;
      Chain[] points;
    // Pure mode locates no result points, hence the shared empty array.
    if (hints != null && hints.containsKey(DecodeHintKey.PURE_BARCODE)) {
      BitMatrix bits = extractPureBits(image.getBlackMatrix());
      decoderResult = decoder.decode(bits, hints);
      points = NO_POINTS;
    } else {
        SymbolLocator detector = new SymbolLocator(image.getBlackMatrix());
        InterceptorChain detectorResult = detector.locate(hints);
      decoderResult = decoder.decode(detectorResult.getInterceptor(), hints);
      points = detectorResult.getInterceptors();
    }
    if (decoderResult.getResultPointCallback() instanceof PointCallback) {
      ((PointCallback)decoderResult.getResultPointCallback()).onPoints(points);
    }
      ScanResult3 result = new ScanResult3(decoderResult.getText(), decoderResult.getRawBytes(), points,
                                        BarcodeFormat.QR_CODE);
    List<byte[]> byteSegments = decoderResult.getByteSegments();
    if (byteSegments != null) {
      result.putMetadata(ResultMetadataKey.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataKey.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    if (decoderResult.hasStructuredAppend()) {
      result.putMetadata(ResultMetadataKey.STRUCTURED_APPEND_SEQUENCE,
                         decoderResult.getStructuredAppendSequenceNumber());
      result.putMetadata(ResultMetadataKey.STRUCTURED_APPEND_PARITY,
                         decoderResult.getStructuredAppendParity());
    }
    return result;
  }

  @Override
  public void reset() {
    // do nothing
  }

  /**
   * Assumes the image holds only the code. The first and last black pixels bound it, and the
   * finder pattern at the top-left corner gives the module size.
   */
  private static BitMatrix extractPureBits(BitMatrix image)  {
    
    int[] leftTopBlack = image.getTopLeftOnBit();
    int[] rightBottomBlack = image.getBottomRightOnBit();
    if (leftTopBlack == null || rightBottomBlack == null) {
      throw ReaderException.getInstance();
    }
    
    float moduleSize = moduleSize(leftTopBlack, image);
    
    int top = leftTopBlack[1];
    int bottom = rightBottomBlack[1];
    int left = leftTopBlack[0];
    int right = rightBottomBlack[0];
    
    if (left >= right || top >= bottom) {
      throw ReaderException.getInstance();
    }

    if (bottom - top != right - left) {
      // Special case, where bottom-right module wasn't black so we found something else in the last row
      // Assume it's a square, so use height as the width
      right = left + (bottom - top);
    }
    
    // Example: left 100 and right 309 span 210 pixels; with a module size of 10 this gives
    // round(21.0), which is 21 modules.
    int matrixWidth = Math.round((right - left + 1) / moduleSize);
    int matrixHeight = Math.round((bottom - top + 1) / moduleSize);
    if (matrixWidth <= 0 || matrixHeight <= 0) {
      throw ReaderException.getInstance();
    }
    if (matrixHeight != matrixWidth) {
      // Only possibly decode square regions
      throw ReaderException.getInstance();
    }

    
    // Sampling starts half a module inward so that each read lands near a module's centre; a
    // module size of 10 gives a nudge of 5.
    int nudge = (int) (moduleSize / 2.0f);
    top += nudge;
    left += nudge;
    
    // But careful that this does not sample off the edge
    int nudgedTooFarRight = left + (int) ((matrixWidth - 1) * moduleSize) - right;
    if (nudgedTooFarRight > 0) {
      if (nudgedTooFarRight > nudge) {
        // Neither way fits; abort
        throw ReaderException.getInstance();
      }
      left -= nudgedTooFarRight;
    }
    int nudgedTooFarDown = top + (int) ((matrixHeight - 1) * moduleSize) - bottom;
    if (nudgedTooFarDown > 0) {
      if (nudgedTooFarDown > nudge) {
        // Neither way fits; abort
        throw ReaderException.getInstance();
      }
      top -= nudgedTooFarDown;
    }
    
    
    BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
    for (int y = 0; y < matrixHeight; y++) {
      // Each sample point is the nudged origin plus a truncated multiple of the module size, and a
      // black pixel sets the matching module.
      int iOffset = top + (int) (y * moduleSize);
      for (int x = 0; x < matrixWidth; x++) {
        if (image.get(left + (int) (x * moduleSize), iOffset)) {
          bits.set(x, y);
        }
      }
    }
    return bits;
  }

  /**
   * Walks diagonally from the top-left black pixel until the fifth colour change. Across the
   * finder pattern's 1:1:3:1:1 layout that spans seven modules, so a 70-pixel walk gives a module
   * size of 10.
   */
  private static float moduleSize(int[] leftTopBlack, BitMatrix image) {
    int height = image.getHeight();
    int width = image.getWidth();
    int x = leftTopBlack[0];
    int y = leftTopBlack[1];
    boolean inBlack = true;
    int transitions = 0;
    while (x < width && y < height) {
      if (inBlack != image.get(x, y)) {
        if (++transitions == 5) {
          break;
        }
        inBlack = !inBlack;
      }
      x++;
      y++;
    }
    // Reaching an edge before the fifth transition means no complete finder pattern was crossed.
    if (x == width || y == height) {
      throw ReaderException.getInstance();
    }
    return (x - leftTopBlack[0]) / 7.0f;
  }

}
