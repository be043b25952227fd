/*
 * Mutable upload result holder; its fields start at their defaults and are set directly.
 */
package com.valtazo.util;

public class FileUploadEndEvent {
    public String filePath;

    public int code;
    
    public String message;

    public String url;
    
    public long size;
}
