/*
 * Declares push type selection, with or without a Context, returning one of the annotation's
 * integer values.
 */
package com.bilibili.lib.push;

import android.content.Context;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IPushSwitchStrategy {
  int getPushType();

  int getPushType(@NonNull Context context);

  /**
   * Source retention keeps this annotation out of compiled classes.
   */
  @Retention(RetentionPolicy.SOURCE)
  @interface PUSH_TYPE {
    int TYPE_NONE = -1;
    int TYPE_SECOND = 2;
    int TYPE_THIRD = 3;
    int TYPE_SIX = 6;
  }
}
