/*
 * Immutable tagged union: type records which one of text, bitmap or int value the constructor
 * filled, and the other fields stay null or 0.
 */
package com.valtazo.util;

import app.core.NonNull;
import app.core.Nullable;

import android.graphics.Bitmap;

public class CallBackUserChangeEvent {

  public static final int TYPE_TEXT = 0;
  public static final int TYPE_BITMAP = 1;
  public static final int TYPE_INT = 2;

  /**
   * Check type before the value fields, because a TYPE_INT event with value 0 looks like the
   * defaults left by the other two types.
   */
  public final int type;
  @Nullable
  public final String text;
  @Nullable
  public final Bitmap bitmap;
  public final int intValue;

  public CallBackUserChangeEvent(@NonNull String text) {
    type = TYPE_TEXT;
    this.text = text;
    bitmap = null;
    intValue = 0;
  }

  public CallBackUserChangeEvent(@NonNull Bitmap bitmap) {
    type = TYPE_BITMAP;
    this.bitmap = bitmap;
    text = null;
    intValue = 0;
  }

  public CallBackUserChangeEvent(int value) {
    type = TYPE_INT;
    bitmap = null;
    text = null;
    intValue = value;
  }

}
