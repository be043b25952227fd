/*
 * Immutable event carrying one DownloadRecord; the class itself marks the outcome.
 */
package com.valtazo.util;

import app.core.DownloadRecord;

public class DownloadSucessEvent {
    public final DownloadRecord record;

    public DownloadSucessEvent(DownloadRecord record) {
        this.record = record;
    }
}
