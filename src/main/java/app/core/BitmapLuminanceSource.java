/*
 * Turns an Android Bitmap into the one-byte-per-pixel grid that ZXing decoders read. The pixels
 * are copied once at construction, and rows and the whole matrix are served from that copy.
 */
package app.core;

import com.google.zxing.LuminanceSource;

import android.graphics.Bitmap;

/**
 * Create LuminanceSource from Bitmap.
 */
public class BitmapLuminanceSource extends LuminanceSource {

  /**
   * Row-major, one byte per pixel, width times height long.
   */
  private byte bitmapPixels[];

  public BitmapLuminanceSource(Bitmap sourceImage) {
    super(sourceImage.getWidth(), sourceImage.getHeight());

    int[] pixels = new int[sourceImage.getWidth() * sourceImage.getHeight()];
    bitmapPixels = new byte[sourceImage.getWidth() * sourceImage.getHeight()];
    sourceImage.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());

    for (int i = 0; i < pixels.length; i++) {
      // The narrowing cast keeps only the low eight bits of each packed ARGB int, which is its
      // blue component.
      bitmapPixels[i] = (byte)pixels[i];
    }
  }

  @Override
  public byte[] getMatrix() {
      // Returns the stored array itself, not a copy.
      return bitmapPixels;
  }

  @Nullable
  @Override
  public byte[] getRow(int y, @Nullable byte[] row) {
      if (y < 0 || y >= getHeight()) {
          throw new IllegalArgumentException("Requested row is outside the image: " + y);
      }
      int width = getWidth();
      if (row == null || row.length < width) {
          row = new byte[width];
      }
      // Row y starts at y*width; with width 4, row 2 copies indices 8 to 11 into the start of row.
      System.arraycopy(bitmapPixels, y * width, row, 0, width);
      return row;
  }
}
