/*
 * Routes each encode request to a format-specific encoder chosen by the BarcodeFormat value,
 * creating a new encoder on every call so nothing is shared between calls. The four-argument
 * overload forwards to the five-argument one, which picks the encoder and hands it the caller's
 * arguments unchanged.
 */
package app.core;

import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.EncodeHintType;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.oned.UPCAWriter;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import java.util.Map;

/**
 * Chooses the writer that matches the requested barcode format and delegates encoding to it.
 */
public final class BarcodeFormatWriter implements Writer {


  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
      throws WriterException {
    // Passing null hints keeps both overloads on one code path through the switch below.
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width, int height,
                          Map<EncodeHintType, ?> hints) throws WriterException {

    Writer writer;
    // A null format makes this switch throw NullPointerException before any writer is chosen.
    switch (format) {
      case EAN_8:
        writer = new EAN8Writer();
        break;
      case EAN_13:
        writer = new EAN13Writer();
        break;
      case UPC_A:
        writer = new UPCAWriter();
        break;
      case QR_CODE:
        writer = new QRCodeWriter();
        break;
      case CODE_39:
        writer = new Code39Writer();
        break;
      case CODE_128:
        writer = new Code128Writer();
        break;
      case ITF:
        writer = new ITFWriter();
        break;
      case PDF_417:
        writer = new PDF417Writer();
        break;
      case CODABAR:
        writer = new CodabarEncoder();
        break;
      case DATA_MATRIX:
        writer = new DataMatrixWriter();
        break;
      case AZTEC:
        writer = new AztecWriter();
        break;
      // Formats without a case, such as UPC_E or MAXICODE, fail with IllegalArgumentException
      // rather than WriterException, so callers catching only WriterException will not see it.
      default:
        throw new IllegalArgumentException("No encoder available for format " + format);
    }
    // Any WriterException raised by the chosen writer propagates to the caller unchanged.
    return writer.encode(contents, format, width, height, hints);
  }
}
