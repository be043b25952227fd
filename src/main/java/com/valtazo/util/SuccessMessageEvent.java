/*
 * Forwards index, count, code and message unchanged to IndexedPayload.
 */
package com.valtazo.util;

import app.core.IndexedPayload;

public class SuccessMessageEvent extends IndexedPayload {
  public SuccessMessageEvent(int index, int count, int code, Object message) {
    super(index, count, code, message);
  }
}
