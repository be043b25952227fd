/*
 * Finds PDF417 symbols in a binary image and turns each one into a ScanResult3. The private decode
 * asks Detector for the bit matrix and a set of bounding boxes, then decodes each box with
 * Pdf417ScanningDecoder. Each call gets a min and max codeword width computed from the box's eight
 * points, and the result carries the error-correction level and any extra metadata. The public
 * single-result methods keep only the first result; the multiple-result methods return them all.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode PDF417 codes in an image.
 */
public final class Pdf417Reader implements Reader, BarcodeReader {

  /**
   * Locates and decodes a PDF417 code in an image.
   *
   * @return the first result decoded from the image
   */
  @Override
  public ScanResult3 decode(BinaryBitmap image) {
    return decode(image, null);
  }

  @Override
  public ScanResult3 decode(BinaryBitmap image, Map<DecodeHintKey,?> hints) {
    try {
      ScanResult3[] result = decode(image, hints, false);
      // Both an empty array and a null first entry count as nothing found and raise
      // ReaderException.
      if (result == null || result.length == 0 || result[0] == null) {
        throw ReaderException.create();
      }
      return result[0];
    } catch (Throwable t) {
      // Any failure, including checked DecodeException and FormatException, escapes unchanged
      // through a method that declares none.
      throw rethrow(t);
    }
  }

  @Override
  public ScanResult3[] decodeMultiple(BinaryBitmap image) throws ReaderException {
    return decodeMultiple(image, null);
  }

  @Override
  public ScanResult3[] decodeMultiple(BinaryBitmap image, Map<DecodeHintKey,?> hints)
      throws ReaderException {
    try {
		return decode(image, hints, true);
	} catch (FormatException | DecodeException e) {
		// In the multiple-result path, decode and format failures are reported as ReaderException.
		throw ReaderException.create();
	}
  }

  private static ScanResult3[] decode(BinaryBitmap image, Map<DecodeHintKey,?> hints, boolean multiple)
		  throws DecodeException, FormatException, ReaderException {
    List<ScanResult3> results = new ArrayList<>();
    DetectorResult detectorResult = Detector.detect(image, hints, multiple);
    for (Chain[] points : detectorResult.getBoundingBoxes()) {
      // Points 4 to 7 of the box are passed as the decoder's corner points; all eight feed the
      // width bounds.
      DetectionOutcome decoderResult = Pdf417ScanningDecoder.decode(detectorResult.getBits(),
          points[4], points[5], points[6], points[7], calculateMinWidth(points), calculateMaxWidth(points));
      ScanResult3 result = new ScanResult3(decoderResult.getText(), decoderResult.getRawBytes(),
          points, BarcodeFormat.PDF_417);
      result.putMetadata(ResultMetadataKey.ERROR_CORRECTION_LEVEL, decoderResult.getErrorCorrectionLevel());
      ConfigState pdf417ResultMetadata = (ConfigState) decoderResult.getExtra();
      if (pdf417ResultMetadata != null) {
        result.putMetadata(ResultMetadataKey.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
      }
      results.add(result);
    }
    return results.toArray(new ScanResult3[results.size()]);
  }

  @Override
  public void reset() {
    // nothing needs to be reset
  }

  private static int absDifference(Chain point1, Chain point2) {
    return point1 == null || point2 == null ? 0 : (int) Math.abs(point1.getValue() - point2.getValue());
  }

  /**
   * absDifference gives 0 when a point is missing; this variant gives Integer.MAX_VALUE instead.
   */
  private static int absDifferenceOrMax(Chain point1, Chain point2) {
	    return point1 == null || point2 == null ? Integer.MAX_VALUE : (int) Math.abs(point1.getValue() - point2.getValue());
  }
  /**
   * Pairs 0-4, 6-2, 1-5 and 7-3 are compared, and only the second term of each inner min is scaled
   * by 17/18. Example: values 10 and 190 give 180; values 200 and 20 give 180 * 17 / 18 = 170; the
   * inner min is 170.
   */
  private static int calculateMinWidth(Chain[] vertices) {
	  return Math.min(Math.min(absDifferenceOrMax(vertices[0], vertices[4]), absDifferenceOrMax(vertices[6], vertices[2]) 
	      * 17 / 18), 
	      Math.min(absDifferenceOrMax(vertices[1], vertices[5]), absDifferenceOrMax(vertices[7], vertices[3]) 
	      * 17 / 18));
  }

  /**
   * Uses the same pairs and scaling as calculateMinWidth but takes maxima, so 180 and 170 give
   * 180.
   */
  private static int calculateMaxWidth(Chain[] vertices) {
    return Math.max(Math.max(absDifference(vertices[0], vertices[4]), absDifference(vertices[6], vertices[2]) 
        * 17 / 18),
        Math.max(absDifference(vertices[1], vertices[5]), absDifference(vertices[7], vertices[3]) 
            * 17 / 18));
  }

  // Rethrows any throwable, checked or not, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to the type variable is unchecked and erased, so the compiler asks for no throws
    // clause.
    throw (T) thrown;
  }

}
