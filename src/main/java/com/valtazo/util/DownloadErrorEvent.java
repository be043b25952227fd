/*
 * Carries one DownloadRecord in an immutable field; the event's type alone tells subscribers what
 * happened.
 */
package com.valtazo.util;

import app.core.DownloadRecord;

public class DownloadErrorEvent {
    public final DownloadRecord record;

    public DownloadErrorEvent(DownloadRecord record) {
        this.record = record;
    }
}
