/*
 * Packs index, count and bitmap into IndexedPayload, with the third argument fixed at 0.
 */
package com.valtazo.util;

import app.core.IndexedPayload;

import android.graphics.Bitmap;

public class BitmapClipEvent extends IndexedPayload {
  public BitmapClipEvent(int index, int count, Bitmap bitmap) {
    super(index, count, 0, bitmap);
  }
}
