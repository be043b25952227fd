/*
 * Immutable event carrying a single file path, stored as given.
 */
package com.valtazo.util;

public class DownlodaCopyEvent {
    public final String filePath;

    public DownlodaCopyEvent(String filePath) {
        this.filePath = filePath;
    }
}
