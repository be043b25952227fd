/*
 * Passes result code, task id, index and data straight through to IndexedPayload in that order.
 */
package com.valtazo.util;

import app.core.IndexedPayload;

public class DownloadPathChangedEvent extends IndexedPayload {
  public DownloadPathChangedEvent(int resultCode, int taskId, int index, Object data) {
    super(resultCode, taskId, index, data);
  }
}
