/*
 * Mutable event carrying a single file path.
 */
package com.valtazo.util;

public class FileDelEvent {
    public String filePath;

    public FileDelEvent(String filePath) {
        this.filePath = filePath;
    }
}
